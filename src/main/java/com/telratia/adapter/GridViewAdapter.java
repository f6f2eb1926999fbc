/*
 * Declares an empty public class with no fields or methods.
 */
package com.telratia.adapter;

public class GridViewAdapter {

}
