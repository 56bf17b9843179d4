/*
 * Serializable holder pairing a left and right name and count, with a flag marking check-item
 * rows.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class Analysis implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isCheckItem = false;

	public String nameL;

	public String nameR;

	public String countL;

	public String countR;
}
