/*
 * Data binding adapters that turn layout attributes into view setup for the book screens. They
 * load images with Glide into image views, text-view drawables and view backgrounds, and fill text
 * from BookDTO fields. They also set visibility, colors, gradients and RecyclerView layout
 * managers, and attach a click that routes to the book detail page. Generated binding code calls
 * each extension function whenever its bound expression changes, and none of them keeps state
 * between calls. Many return early on null or empty input, which leaves the view showing whatever
 * it had before.
 */
package com.ixneren.reader17ksdk.binds

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.BindingConversion
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.Category
import com.ixneren.reader17ksdk.ext.formatNumberWithW
import com.ixneren.reader17ksdk.ext.substringWithEnd
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.utils.ColorUtil
import com.ixneren.reader17ksdk.utils.StatisManger
import com.ixneren.reader17ksdk.utils.book.ScreenUtils
import com.ixneren.reader17ksdk.utils.glide.GlideBlurTransformation
import com.ixneren.reader17ksdk.utils.glide.GlideRoundTransform
import com.ixneren.reader17ksdk.utils.statusbar.StatusBarUtil
import com.pdog.dimension.dp
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@BindingAdapter("imageFromUrl")
fun ImageView.bindImageFromUrl(imageUrl: String?) {
    // A null or empty URL returns before Glide is touched, so the view keeps its previous image.
    // Otherwise the image cross-fades in with no placeholder or transform.
    if (imageUrl.isNullOrEmpty()) return
    Glide.with(context).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(this)
}

@BindingAdapter("imageFromDrawable")
fun ImageView.bindImageFromDrawable(resId: Int) {
    // Android uses 0 for "no resource", so zero or a negative value skips the call and the current
    // image stays.
    if (resId <= 0) return
    this.setImageResource(resId)
}

/**
 * 颜色转Drawable
 */
@BindingConversion
fun convertColorToDrawable(color: Int) = ColorDrawable(color)

/**
 * 动态的View设置背景色
 */
@BindingAdapter("bgColor")
fun View.bindViewBackGroundByColor(resId: Int) {
    // The bound value is treated as a resource id and passed to setBackgroundResource, not applied
    // as an ARGB color.
    this.setBackgroundResource(resId)
}

/**
 * 动态的View设置顶部高度
 */
@BindingAdapter("topbarHeight")
fun View.bindViewTopbarHeight(topbarHeight: Int) {
    // Reads and reassigns the view's existing layout params, so the view must already have params
    // when this binds.
    val params = this.layoutParams
    val statusBarHeight = StatusBarUtil.getStatusBarHeight(this.context)
    // The bar is the bound height in dp plus the status bar height, and the top padding equals the
    // status bar height, so content gets the full bound height below it. At density 3 with a 72px
    // status bar, a bound 44 gives 132 + 72 = 204px.
    params.height = topbarHeight.dp + statusBarHeight
    this.layoutParams = params
    // Replaces all four paddings, so any left, right or bottom padding the view had becomes 0.
    this.setPadding(0, statusBarHeight, 0, 0)
}

@BindingAdapter("imageFromUrlForGrid")
fun ImageView.bindImageFromUrlForGrid(imageUrl: String?) {
    if (imageUrl.isNullOrEmpty()) return
    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    // Cells are sized from screen width, not from the view. With a 1080px screen at density 3,
    // (1080 - 300) / 3 = 260px wide and 260 * 130 / 98 = 344px high after integer division.
    val itemWid = (ScreenUtils.getScreenWidth(context) - 100.dp)/3
    // Falls back to fresh params when the view has none, so the size still applies.
    val layoutParams = (this.layoutParams?:ViewGroup.LayoutParams(1,1))
    layoutParams.width = itemWid
    layoutParams.height = itemWid * 130/98
    this.layoutParams = layoutParams
    Glide.with(context).load(imageUrl).placeholder(R.drawable.default_cover).transform(GlideRoundTransform()).transition(
        DrawableTransitionOptions.withCrossFade()
    ).into(this)
}

@BindingAdapter("imageRadiusFromUrl")
fun ImageView.bindImageRadiusFromUrl(imageUrl: String?) {
    if (imageUrl.isNullOrEmpty()) return
    Glide.with(context).load(imageUrl).placeholder(R.drawable.default_cover).transform(GlideRoundTransform()).into(this)
}

@BindingAdapter("imageRadiusFromObject")
fun ImageView.bindImageRadiusFromObject(book: BookDTO?) {
    // The analytics event fires only when the book has a cover URL, and it fires on every rebind
    // before the image load starts.
    if (book==null || book.coverImageUrl.isNullOrEmpty()) return
    StatisManger.track("show_book",
        mapOf("novelID" to book.bookId,
            "novelFirstType" to book.channelName,
            "authorByname" to book.authorPenname,
            "novelName" to book.bookName,
            "novelPayType" to "free",
            "pageName" to book.source?.sourcePageName,
            "moduleName" to book.source?.sourceModelName,
            "orderNo" to  book.source?.orderNo,
            "novelSecondType" to book.categoryName))
    Glide.with(context).load(book.coverImageUrl)
        .placeholder(R.drawable.default_cover)
        .transform(GlideRoundTransform())
        .into(this)
}

/**
 * Same attribute as the BookDTO overload; data binding picks this one by argument type, and it
 * loads the cover without any tracking.
 */
@BindingAdapter("imageRadiusFromObject")
fun ImageView.bindImageRadiusFromObject(book: BookshelfLocal?) {
    if (book==null || book.coverImageUrl.isNullOrEmpty()) return
    Glide.with(context).load(book.coverImageUrl)
        .placeholder(R.drawable.default_cover)
        .transform(GlideRoundTransform())
        .into(this)
}

@BindingAdapter("highLightText")
fun TextView.bindHighLightText(text: CharSequence?) {
    // Null leaves the old text in place rather than clearing it.
    if(text==null) return
    this.text = text
}

@BindingAdapter(value = ["imageDrawable"])
fun TextView.bindLeftDrawableFromUrl(imageUrl: String?) {
    if (imageUrl.isNullOrEmpty()) return
    // The result is not loaded into a view target; the listener sets the drawable as the left
    // compound drawable at its intrinsic size. Returning true marks both outcomes as handled, so
    // on failure the text view is left unchanged.
    Glide.with(context).load(imageUrl).listener(object : RequestListener<Drawable?>{
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
            return true
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            this@bindLeftDrawableFromUrl.setCompoundDrawablesWithIntrinsicBounds(resource,null,null,null)
            return true
        }
    }).submit()
}

@BindingAdapter("imageDrawableHorizontal")
fun ImageView.bindImageHorizontal(imageUrl: String?) {
    if (imageUrl.isNullOrEmpty()) return
    Glide.with(context).load(imageUrl).placeholder(R.drawable.default_cover_h).into(this)
}

@BindingAdapter("imageDrawableBlur")
fun ImageView.bindImageBlur(imageUrl: String?) {
    if (imageUrl.isNullOrEmpty()) return
    Glide.with(context).load(imageUrl).transform(GlideBlurTransformation(context)).into(this)
}

@BindingAdapter("setLayoutManager")
fun RecyclerView.bindRecycleViewLayoutManager(column: Int) {
    // One column gives a vertical list and removes only the decoration at index 0, if present. Any
    // other value becomes a grid span, and GridLayoutManager rejects a span below 1.
    if(column == 1) {
        if (itemDecorationCount > 0) {
            getItemDecorationAt(0)?.let { removeItemDecoration(it) }
        }
        layoutManager = LinearLayoutManager(context)
    } else {
        layoutManager = GridLayoutManager(context, column)
    }

}

@BindingAdapter("isGone")
fun View.bindIsGone(book: BookDTO?) {
    // Visibility follows only whether a book is bound, not any of its fields.
    if(book==null){
        this.visibility = View.GONE
    }else{
        this.visibility = View.VISIBLE
    }
}

@BindingAdapter("isViewGone")
fun View.bindIsGone(isGone: Boolean) {
    this.visibility = if(isGone) View.GONE else View.VISIBLE
}

@BindingAdapter("bookName")
fun TextView.bindBookName(item: BookDTO?) {
    item?.let { this.text = item.bookName }
}

@BindingAdapter("BookIntro")
fun TextView.bindBookIntro(item: BookDTO?) {
    item?.let { this.text = item.introduction }
}

@BindingAdapter("BookAuthor")
fun TextView.bindBookAuthor(item: BookDTO?) {
    item?.let { this.text = item.authorPenname }
}

@BindingAdapter("backgroundTintColor")
fun View.bindBackGroundTintColor(colorString: String?) {
    if(colorString.isNullOrEmpty()) return
    // Tints the view's current background, so a background must already be set. Color.parseColor
    // accepts forms like #RRGGBB and #AARRGGBB and throws on anything it cannot parse.
    DrawableCompat.setTint(this.background, Color.parseColor(colorString))
}

@BindingAdapter(value = ["backgroundGradientStartColor","backgroundGradientEndColor"], requireAll = true)
fun View.bindBackGroundTintGradientColor(startColorString: String?,endColorString: String?) {
    // With requireAll the adapter runs only when both attributes are set; an empty value returns
    // and keeps the existing background.
    if(startColorString.isNullOrEmpty()||endColorString.isNullOrEmpty()) return
    this.background = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        IntArray(2).also {
            it[0] = Color.parseColor(startColorString)
            it[1] = Color.parseColor(endColorString)
        }
    )
}

@BindingAdapter(value = ["backgroundWithRadius"])
fun View.bindBackgroundWithRadius(url:String?){
    url?.let {
        // A null URL leaves the background untouched. On success the loaded drawable replaces the
        // background as it is, and on failure the background falls back to the main_F14C36 color.
        Glide.with(context).asDrawable().load(url).transition(
            DrawableTransitionOptions.withCrossFade()
        ).into(object : CustomViewTarget<View, Drawable>(this) {

            // Nothing is done on clear, so the last background stays after the request is
            // released.
            override fun onResourceCleared(placeholder: Drawable?) { }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                this@bindBackgroundWithRadius.setBackgroundColor(ColorUtil.getColor(this@bindBackgroundWithRadius.context,R.color.main_F14C36))
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                this@bindBackgroundWithRadius.background = resource
            }
        })
    }

}

@BindingAdapter("bookAuthorWithCategory")
fun TextView.bindBookAuthorWithCategory(book:BookDTO?) {
    book?.let {
        // Joins pen name and category with a middle dot, e.g. "Author·Fantasy"; null fields appear
        // as the text "null".
        this.text = "${book.authorPenname}·${book.categoryName}"
    }
}

@BindingAdapter("textWithAuthor")
fun TextView.bindTextWithAuthor(book:BookDTO?) {
    book?.let {
        // The string helpers are called on an empty receiver and get the real value as an
        // argument. The word count is narrowed to Int before formatting, and the result ends with
        // 字.
        this.text = "${
            "".substringWithEnd(book.authorPenname, 4)} · ${book.categoryName} · ${
            "".formatNumberWithW(book.wordCount.toInt())}字"
    }
}

@BindingAdapter("bookClick")
fun View.bindBookClick(book:BookDTO?) {
    // A null book adds no listener, so a listener from an earlier binding stays in place.
    book?.let {
        this.setOnClickListener{
            // Routes by path and passes bookId as a long, then reports the click to Sensors
            // auto-tracking.
            ARouter.getInstance().build("/home/book_detail_page").withLong("bookId",book.bookId).navigation(context)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}

@BindingAdapter("categoryLeftIcon")
fun TextView.bindCategoryLeftIcon(category:Category?) {
    category?.let {
        // The drawable goes to the start side (right in RTL layouts) at its intrinsic size. The
        // target is not bound to the view, and a failed load leaves the text view unchanged.
        Glide.with(context).asDrawable().load(category.imgPath).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                this@bindCategoryLeftIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(resource,null,null,null)
            }
        })
    }
}
