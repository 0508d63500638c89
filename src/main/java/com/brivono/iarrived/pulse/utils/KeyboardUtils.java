/*
 * Shows, hides or toggles the soft keyboard through the input method service, and swallows any
 * exception so callers never see a failure. Both show and hide go through toggleSoftInput with
 * different flags, so each flips the keyboard's current state instead of setting it outright.
 */
package com.brivono.iarrived.pulse.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	/**
	 * Keyboard utilities - Show, Hide, Toggle
	 */
	public KeyboardUtils()
	{
		
	}
	
	/**
	 * Show SoftInput Keyboard
	 * 
	 * @param context
	 */
	public static void show(Context context)
	{
		try {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Hide SoftInput Keyboard
	 * 
	 * @param context
	 */
	public static void hide(Context context)
	{
		try {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Toggle SoftInput Keyboard
	 * 
	 * @param activity
	 */
	public static void toggle(Activity activity)
	{
		try {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// isActive() with no argument reports whether any view is active in the input method,
			// and picks hide or show on that basis.
			if( imm.isActive()){
				hide(activity) ;
			} else {
				show(activity) ;
			}

		} catch (Exception e) {
			
		}
	}
}
