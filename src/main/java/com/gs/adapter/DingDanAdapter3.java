package com.gs.adapter;

/**
 * Order list adapter type the order screen keeps fields of; it never builds one (its month lists
 * use DingDanAdapter_XZ), so the type has no members.
 */
public class DingDanAdapter3 {
}
