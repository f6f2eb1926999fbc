/*
 * Declares a Serializable type with no fields or methods, so an instance carries no data.
 */
package com.telratia.beans;

import java.io.Serializable;

public class ShopListBean implements Serializable{

}
