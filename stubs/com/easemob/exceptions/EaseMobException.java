// Stand-in for the Easemob chat SDK's checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;
}
