/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorridex.marklib.ui.mark.ui.review.helper;

public class ReviewHelper {

}
