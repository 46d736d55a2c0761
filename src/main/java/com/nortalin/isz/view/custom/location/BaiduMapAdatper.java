/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.nortalin.isz.view.custom.location;

public class BaiduMapAdatper {
}
