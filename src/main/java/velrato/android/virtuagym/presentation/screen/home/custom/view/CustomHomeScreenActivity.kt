/*
 * Shows the home screen as a grid. The presenter loads the content and pushes items, the column
 * count and background settings back through the View methods, which keep them in a private
 * adapter and layout manager. A span lookup reads the adapter's current list, so header and banner
 * rows fill the whole width while each tile takes one column. onCreate sets the presenter's view
 * before it calls loadHomeScreen, and onDestroy clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.common.extensions.toColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** The home screen: the club's (or the app's default) header, banners and tiles over its background. */
class CustomHomeScreenActivity : BaseActivity(), CustomHomeScreenPresenter.View {

    /**
     * Filled by the injector call in onCreate; nothing touches the presenter before that.
     */
    @Inject
    lateinit var presenter: CustomHomeScreenPresenter
    /**
     * Also injected in onCreate; it loads both the background image and the header logo.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Looked up once in onCreate after setContentView, so View calls made after that can use them.
     */
    private lateinit var list: RecyclerView
    private lateinit var backgroundImage: ImageView
    private lateinit var overlay: View
    /**
     * Created with the activity, so the span lookup and setItems always work on the same adapter
     * and its list.
     */
    private val adapter = ItemAdapter()
    /**
     * Built on first access in onCreate, with two columns until setColumnCount changes the span
     * count.
     */
    private val layoutManager by lazy { GridLayoutManager(this, 2) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_home_screen)
        // Injection happens here, before the presenter gets the view and is asked to load.
        Injector.obtain(this).inject(this)
        list = findViewById(R.id.chs_list)
        backgroundImage = findViewById(R.id.chs_background_image)
        overlay = findViewById(R.id.chs_background_overlay)
        // Header and banners take a whole row, tiles one column each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Reads the span count on every call, so after setColumnCount(3) a header still fills
            // 3 spans and three tiles share a row. The position must be valid in adapter.items,
            // which setItems keeps in step with the adapter's count.
            override fun getSpanSize(position: Int) = if (adapter.items[position] is CustomHomeScreenTileItem) 1 else layoutManager.spanCount
        }
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Attached before loading starts, so the presenter has somewhere to deliver the items and
        // background settings.
        presenter.view = this
        presenter.loadHomeScreen()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen is tracked again.
        presenter.trackScreenView()
    }

    override fun onDestroy() {
        // Cleared before the superclass call, while the activity still exists.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    /**
     * This screen has no loading indicator, so both loading calls do nothing.
     */
    override fun showLoading() = Unit

    override fun hideLoading() = Unit

    /**
     * Errors and other statuses look the same: a long toast with the text.
     */
    override fun showPrompt(status: String, isError: Boolean) = Toast.makeText(this, status, Toast.LENGTH_LONG).show()

    /**
     * Returns false from the moment the activity starts finishing, not only after it is destroyed.
     */
    override fun isActive(): Boolean = !isFinishing && !isDestroyed

    override fun setItems(items: List<ListItem>) {
        // The whole list is swapped and every row redrawn; the span lookup reads this same list.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun setColumnCount(columnCount: Int) {
        // Each tile takes one span, so the column count is the number of tiles per row.
        layoutManager.spanCount = columnCount
    }

    override fun setBackgroundImage(imageUrl: String) {
        // Made visible first, because hideBackgroundImage may have set it to gone.
        backgroundImage.show()
        imageLoader.load(imageUrl).into(backgroundImage)
    }

    /** A NaN opacity keeps the colour's own alpha. */
    override fun setBackgroundOverlay(overlayColor: Int, overlayOpacity: Float) {
        // Opacity is expected from 0 to 1; for example, 0.5 gives alpha 127.
        val alpha = if (overlayOpacity.isNaN()) Color.alpha(overlayColor) else (overlayOpacity * 255).toInt()
        // Keeps the colour's RGB bits and puts alpha in the top byte, so 0xFF112233 at opacity 0.5
        // becomes 0x7F112233.
        overlay.setBackgroundColor(overlayColor and 0xFFFFFF or (alpha shl 24))
    }

    /**
     * Fully transparent, so the background shows through unchanged.
     */
    override fun clearBackgroundOverlay() = overlay.setBackgroundColor(Color.TRANSPARENT)

    /**
     * Gone rather than invisible, so the image takes no layout space.
     */
    override fun hideBackgroundImage() = backgroundImage.gone()

    /**
     * The root view is looked up on each call rather than kept in a field.
     */
    override fun setBackgroundColor(color: Int) = findViewById<View>(R.id.chs_root).setBackgroundColor(color)

    override fun setBackgroundResource(backgroundResource: Int) {
        backgroundImage.show()
        // Works like setBackgroundImage, but with a bundled drawable instead of a URL.
        backgroundImage.setImageResource(backgroundResource)
    }

    /** The header, banner and tile rows, each a plain view made here. */
    private inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced only by setItems, which also notifies the adapter.
         */
        var items: List<ListItem> = emptyList()

        override fun getItemCount() = items.size

        /**
         * The item's layoutID is the view type. onCreateViewHolder builds the header layout only
         * for Int.MAX_VALUE, and binding casts header rows to LinearLayout and all others to
         * TextView. So the header's layoutID must be Int.MAX_VALUE, and the banners' and tiles'
         * must differ from it.
         */
        override fun getItemViewType(position: Int) = items[position].layoutID

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The header row is the logo image above a white subtitle, centred horizontally. The
            // child order matters because binding finds the children by index.
            val view = if (viewType == Int.MAX_VALUE) LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(ImageView(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(TextView(context).apply { setTextColor(Color.WHITE) })
            } else TextView(parent.context).apply {
                setTextColor(Color.WHITE)
                setPadding(24, 48, 24, 48)
            }
            // Spans the full width of the cells the row covers and is as tall as its content.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The holder caches no child views; binding fetches them from itemView every time.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = items[position]) {
                is CustomHomeScreenHeaderItem -> (holder.itemView as LinearLayout).run {
                    // Child 0 is the logo and child 1 the subtitle, in the order
                    // onCreateViewHolder added them.
                    val logo = getChildAt(0) as ImageView
                    if (item.logoUrl.isEmpty()) logo.gone() else imageLoader.load(item.logoUrl).into(logo)
                    (getChildAt(1) as TextView).text = item.subtitle
                }
                is CustomHomeScreenBannerItem -> (holder.itemView as TextView).text = item.items.joinToString("\n") { it.title ?: "" }
                is CustomHomeScreenTileItem -> (holder.itemView as TextView).run {
                    text = item.label
                    // A null colour gives a transparent tile; otherwise the colour string is
                    // converted, with transparent passed as toColor's fallback.
                    setBackgroundColor(item.backgroundColor?.toColor(Color.TRANSPARENT) ?: Color.TRANSPARENT)
                    // The when is an expression, so it must cover every TextAlignment value;
                    // adding a value needs a branch here.
                    gravity = when (item.textAlignment) {
                        CustomHomeScreenTileItem.TextAlignment.LEFT -> Gravity.START
                        CustomHomeScreenTileItem.TextAlignment.RIGHT -> Gravity.END
                        CustomHomeScreenTileItem.TextAlignment.CENTER -> Gravity.CENTER
                    }
                    // Radius 4 draws a black shadow offset 2 px down. Radius 0 removes it, so a
                    // recycled row loses an earlier shadow.
                    setShadowLayer(if (item.textShadowEnabled) 4f else 0f, 0f, 2f, Color.BLACK)
                }
            }
        }
    }
}
