/*
 * Adapts a title, id, image and payload of type T to the search dialog library's Searchable
 * interface, which reads the label through getTitle.
 */
package com.renlarix.seremani.models.custom

import ir.mirrajabi.searchdialog.core.Searchable

class SearchModel<T> (
    title: String? = null,
    id:String?=null,
    image:String?=null,
    services:T?=null
) :Searchable {
    var mTitle: String? = title
    var mId:String?=id
    var mImage:String?=image
    var mServices:T?=services
    override fun getTitle(): String? {
        return mTitle
    }
    fun getServices(): T? {
        return mServices
    }
    fun getId():String?
    {
        return mId
    }
    fun getImage():String?
    {
        return mImage
    }
    /**
     * Overwrites all four fields, so any argument left out becomes null, and returns this same
     * instance so calls can be chained.
     */
    fun set(title: String? = null, id:String? = null, image:String?=null,services: T?=null) : SearchModel<T> {
        this.mTitle = title
        this.mId = id
        this.mImage = image
        this.mServices = services
        return this
    }
}
