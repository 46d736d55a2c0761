package com.nortalin.isz.entity;

/**
 * A location shared in a chat. The chat screen makes one for a tapped location message and reads
 * nothing from it yet.
 */
public class BizLocation {
}
