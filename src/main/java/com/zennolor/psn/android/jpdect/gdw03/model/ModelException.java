package com.zennolor.psn.android.jpdect.gdw03.model;

/**
 * Checked exception for a model request that cannot be carried out in the current state.
 */
public class ModelException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}
}
