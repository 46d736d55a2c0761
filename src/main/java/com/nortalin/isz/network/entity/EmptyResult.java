/*
 * A class with no fields or methods, so instances carry no data.
 */
package com.nortalin.isz.network.entity;

public class EmptyResult {
}
