/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.nortalin.isz.tools.rx;

public class MenuReload {
}
