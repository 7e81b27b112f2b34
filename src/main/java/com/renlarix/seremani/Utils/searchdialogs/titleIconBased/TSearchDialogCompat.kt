package com.renlarix.seremani.Utils.searchdialogs.titleIconBased

import android.content.Context
import android.widget.Filter

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat
import ir.mirrajabi.searchdialog.core.SearchResultListener
import ir.mirrajabi.searchdialog.core.Searchable

/**
 * The search dialog of CommonUtils.searchDialog: lists the items by title, filters them as the
 * user types (by title when filter is null) and reports the picked item to listener.
 */
class TSearchDialogCompat<T : Searchable>(
    context: Context,
    title: String,
    searchHint: String,
    filter: Filter?,
    items: ArrayList<T>,
    listener: SearchResultListener<T>
) : BaseSearchDialogCompat<T>(context, title, searchHint, filter, items, listener)
