/*
 * Holds a designer's name, logo, url and a mutable favourite flag.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class FavDesignerBean(val name:String,
                           val logo:String,
                           val url:String,
                           var isFavDesigner: Boolean)
