/*
 * Pairs two mutable Int values, name and srcId; as a plain class it has no generated equals or
 * copy.
 */
package com.zenmetix.androidapp.vo

class CreateImageShareItemVo(var name: Int, var srcId: Int) {
}
