// Stand-in for BaseRecyclerViewAdapterHelper 3's BaseViewHolder: a ViewHolder that finds the
// row's views by id.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(@IdRes viewId: Int): T =
        itemView.findViewById(viewId) ?: error("No view with id $viewId in the row")
}
