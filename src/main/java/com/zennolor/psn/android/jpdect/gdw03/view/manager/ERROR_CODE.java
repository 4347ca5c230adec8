package com.zennolor.psn.android.jpdect.gdw03.view.manager;

/**
 * Each constant keys one row in ErrorView's table, which holds its displayed code text and how it
 * is shown.
 */
public enum ERROR_CODE {
    /*turn Error*/
    E1_01,
    E1_02,
    E1_04,
    E1_05,
    E1_06,
    /*line Error*/
    E2_01,
    E2_02,
    E2_03,
    E2_03_2,
    E2_04,
    E3_01,
    /*out error*/
    E4_01,
    E4_02,
    E4_03,
    /*intercom error*/
    E5_01,
    E5_02,
    E5_03,
    E5_04,
    E5_05,
    E5_06,
    E5_07,
    E5_08,
    E5_09,
    
    E5_09_2,
    
    /*TAM error*/    
    E6_01,
    E6_02,
    E6_03,
    /*WIRELESS AP error*/
    E7_01,
    E7_02,
    E7_03,
    E7_04,
    /*call status*/
    S1_01,
    S1_02,
    S1_03,
    S1_04,
    S1_05,
}
