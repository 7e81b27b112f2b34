/*
 * Shows a list of SubCategoryItem entries as rows with a name and an image. Each row is wired to
 * the shared click callback through SubCategoryViewHolder. Images are loaded by Glide with one set
 * of request options built per adapter. refresh replaces the list, and a null list counts as zero
 * rows.
 */
package com.renlarix.seremani.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnRecyclerViewItemClick
import com.renlarix.seremani.models.SubCategoryItem

class TopSubCategoryAdapter(
    private val context: Context,
    private var modelList: List<SubCategoryItem>?,
    private val recyclerListener: OnRecyclerViewItemClick) : RecyclerView.Adapter<SubCategoryViewHolder>() {

    /**
     * Built once and reused for every row. The placeholder shows while an image loads, and
     * centerInside scales the image to fit within the view without cropping. It is initialised to
     * a non-null value, so the let below always runs.
     */
    private val options: RequestOptions? = RequestOptions()
            .placeholder(R.drawable.sanmarino)
            .centerInside()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.subcategory_item, parent, false)
        return SubCategoryViewHolder(view, recyclerListener)
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        // The !! holds because getItemCount reports 0 rows while the list is null.
        val model = modelList!![position]
        holder.text.text = model.name
        options?.let {
            Glide.with(context).load("https://shop.example/public/storage/"+model.image).apply(it).into(holder.image)
        }
    }

    override fun getItemCount(): Int {
        return if (modelList != null) modelList!!.size else 0
    }

    fun refresh(modelList: List<SubCategoryItem>) {
        this.modelList = modelList
        // Redraws all rows, since the new list may differ in length and order.
        notifyDataSetChanged()
    }

}
