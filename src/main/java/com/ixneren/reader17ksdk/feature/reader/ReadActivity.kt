/*
 * Runs a full-screen reading screen for one book, taking a book id, an optional chapter id, a
 * start progress and a voice flag from the launching Intent. The book id is handed to
 * loadChapterListAndOpen on an IO coroutine. openBookContent turns the ChapterBean list into
 * Chapter records linked by neighbour ids and hands them to the ReaderView, which is the
 * PaperView. Tap-zone callbacks from the reader drive the menus through ReadPageMenuManager, the
 * catalog drawer and the voice-reading panel. The settings bars write to the
 * TangYuanSharedPrefUtils singleton, then re-init ReaderConfigWrapper and reset PaintHelper before
 * a repaint. Reading time, chapter count and page count restart on each resume and are reported on
 * pause.
 */
package com.ixneren.reader17ksdk.feature.reader

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader.lib.reader.config.IReadConfig
import com.ixneren.reader.lib.reader.config.ReaderConfigWrapper
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader.lib.reader.entities.Chapter
import com.ixneren.reader.lib.reader.entities.Paragraph
import com.ixneren.reader.lib.reader.utils.PaintHelper
import com.ixneren.reader.lib.reader.view.ReaderView
import com.ixneren.reader.lib.reader.view.horizontal.PaperView
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.ChapterBean
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.ext.logi
import com.ixneren.reader17ksdk.feature.bookend.BookEndPageActivity
import com.ixneren.reader17ksdk.utils.ActivityStackManager
import com.ixneren.reader17ksdk.utils.ColorUtil
import com.ixneren.reader17ksdk.utils.DialogUtil
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.StatisManger
import com.ixneren.reader17ksdk.utils.TimeUtil
import com.ixneren.reader17ksdk.utils.book.ScreenUtils
import com.ixneren.reader17ksdk.utils.sp.TangYuanReadConfig
import com.ixneren.reader17ksdk.utils.voice.CancelVoiceTaskEvent
import com.ixneren.reader17ksdk.utils.voice.CustomPhoneStateListener
import com.ixneren.reader17ksdk.utils.voice.PauseVoiceReaderEvent
import com.ixneren.reader17ksdk.utils.voice.VoiceManager
import com.ixneren.reader17ksdk.utils.voice.VoiceTaskReceiver
import com.ixneren.reader17ksdk.views.dialog.AddBookShelfReminderDialog
import com.ixneren.reader17ksdk.views.reader.BottomMenuBar
import com.ixneren.reader17ksdk.views.reader.BottomSettingBar
import com.ixneren.reader17ksdk.views.reader.ReadPageMenuManager
import com.ixneren.reader17ksdk.views.reader.TopMenuBar
import com.ixneren.reader17ksdk.views.reader.VoiceControllerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.SkinCompatManager
import com.ixneren.reader17ksdk.feature.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixneren.reader17ksdk.utils.RouterPath

/**
 * Reachable through ARouter at RouterPath.read_page, with Hilt supplying the Hilt_ReadActivity
 * base; as the ReaderView's rect-click callback and change listener it receives tap zones plus
 * chapter and page turns.
 */
@Route(path = RouterPath.read_page)
@AndroidEntryPoint(BaseActivity::class)
class ReadActivity : Hilt_ReadActivity(), ReaderView.OnRectClickCallback,
    ReaderView.OnChangedListener {

    companion object {
        private const val BOOK_ID = "bookId"
        private const val CHAPTER_ID = "chapterId"
        private const val PROGRESS = "progress"
        private const val START_WITH_VOICE = "startWithVoice"
        /**
         * A shared-preference key, not an Intent extra; loadConfig and initBottomSettingBar read
         * it with a default of true.
         */
        private const val IS_FOLLOW_SYSTEM = "is_follow_system"

        /**
         * With the default empty chapterId no chapter id can match in openBookContent, so reading
         * opens at the first chapter with the given progress.
         */
        fun start(context: Context, bookId: String,chapterId:String="",progress: Int =0,startWithVoice:Boolean =false) {
            val intent = Intent(context, ReadActivity::class.java)
            intent.putExtra(BOOK_ID,bookId)
            intent.putExtra(CHAPTER_ID, chapterId)
            intent.putExtra(PROGRESS, progress)
            intent.putExtra(START_WITH_VOICE, startWithVoice)
            // If the stack manager returns a live ReadActivity, it is finished before the new one
            // starts, so opening another book replaces the reader instead of stacking on it.
            ActivityStackManager.getInstance().getActivityByClass(ReadActivity::class.java)?.run {
                if(this is ReadActivity){
                    finish()
                }
            }
            context.startActivity(intent)
        }
    }

    private var mBookName:String = ""
    private var mSkinStatus = 0 //0 表示完成，-1 失败，1 加载中，
    private lateinit var paperView:PaperView
    private lateinit var drawerLayout:DrawerLayout
    private lateinit var flTopMenuContainer: FrameLayout
    private lateinit var mCatalogAdapter:CatalogAdapter
    private lateinit var tvSort:TextView
    private lateinit var flBottomMenuContainer: FrameLayout
    private lateinit var rvCatalog: RecyclerView
    /**
     * menuRectClick accepts a tap only when at least menuChangeIntervalTime ms (500) have passed
     * since the last accepted tap.
     */
    private var lastMenuChangeTime = 0L
    private val menuChangeIntervalTime = 500
    private lateinit var mTopMenuBar: TopMenuBar
    private lateinit var mBottomMenuBar: BottomMenuBar
    private lateinit var mBottomSettingBar: BottomSettingBar
    private lateinit var sharedPrefUtil: TangYuanSharedPrefUtils
    private var moveStep: Float = 0F
    /**
     * Filled only by openBookContent; positions match Chapter.index, the seek bar's progress and
     * the catalog mapping.
     */
    private val chapters: ArrayList<Chapter> = ArrayList<Chapter>()
    private lateinit var batteryReceiver: BroadcastReceiver
    private lateinit var mMenuManager:ReadPageMenuManager
    val viewModel by viewModels<ReadViewModel>()
    /**
     * Switches menuRectClick from toggling menus to showing or hiding the voice panel;
     * exitVoiceRead clears it.
     */
    var isReadModeOn = false
    internal var isLaunchingVoice = false
    private lateinit var flVoiceReaderContainer: FrameLayout
    private lateinit var mVoiceControllerView: VoiceControllerView
    /**
     * Set by the voice panel: a positive value is a delay in ms for the stop alarm, -1 asks to
     * cancel it; checkIsStartTaskReader consumes it.
     */
    private var mReaderTime = 0
    private var customPhoneStateListener: CustomPhoneStateListener? = null
    /**
     * Stays false until openBookContent has loaded a non-empty list, and until then menu taps are
     * ignored.
     */
    private var mOpenSuccess = false
    /**
     * One-shot flag: onPageChanged clears it when it starts voice reading.
     */
    private var startWithVoice = false
    var currentReadParagraph: Paragraph? = null
    var currentReadParagraphIndex = 0
    /**
     * The same object as paperView, seen through the ReaderView type.
     */
    val readerView: ReaderView
        get() = paperView

    private val mReadPageAdManager = ReadPageAdManager()
    /**
     * Taken from SystemClock.elapsedRealtime() in onCreate, so it is unaffected by wall-clock
     * changes.
     */
    internal var mEnterTime = 0L
    private var mStartReadTime = 0L        // 进入阅读页面开始计时
    private var mReadChapterCount = 0      // 阅读章节数
    var mReadPageCount = 0           // 阅读页数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before fullscreen
        // is requested.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_read)
        // A missing extra gives null, in which case loadChapterList starts no load and the screen
        // stays unopened.
        val bookId = intent.getStringExtra(BOOK_ID)
        viewModel.mBookId.value = bookId
        startWithVoice = intent.getBooleanExtra(START_WITH_VOICE, false)
        flTopMenuContainer = findViewById<FrameLayout>(R.id.fl_top_menu_container)
        flBottomMenuContainer = findViewById<FrameLayout>(R.id.fl_bottom_menu_container)
        flVoiceReaderContainer = findViewById<FrameLayout>(R.id.reader_voice_reader_container)
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        rvCatalog = findViewById<RecyclerView>(R.id.rv_catalog)
        paperView = findViewById<PaperView>(R.id.paperView)
        tvSort = findViewById<TextView>(R.id.tv_sort)
        sharedPrefUtil = TangYuanSharedPrefUtils.getInstance()

        // Enables the @Subscribe handlers below; onDestroy unregisters, so no event reaches a
        // destroyed activity.
        EventBus.getDefault().register(this)
        viewModel.mChapterList.observe(this, Observer { })
        viewModel.mChapterContent.observe(this, Observer { })

        paperView.setActivity(this)
        paperView.adViewContainer = findViewById<ViewGroup>(R.id.fl_ad_container)
        readerView.setOnRectClickCallback(this)
        readerView.setOnChangedListener(this)
        // The config wrapper must exist before PaintHelper.init reads it and before the bars and
        // loadConfig use the stored settings.
        ReaderConfigWrapper.init(TangYuanReadConfig(applicationContext))
        PaintHelper.init(ReaderConfigWrapper.getInstance())
        loadConfig()
        initTopMenuBar()
        initBottomMenuBar()
        initBottomSettingBar()
        initVoiceView()
        initHardWare()
        loadChapterList()

        //监听电量变化的广播
        initBroadcast()

        // Built only after the three bars exist because it takes all of them; switchMenus and
        // isMenuShowing need it, and onDestroy also uses it.
        mMenuManager = ReadPageMenuManager(flTopMenuContainer,flBottomMenuContainer,mTopMenuBar,mBottomMenuBar,mBottomSettingBar)

        // mInBookShelf stays null until set; exitWithoutMenuCheck treats null as on the shelf,
        // while onPause treats it as off the shelf.
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this@ReadActivity)) {
            viewModel.checkInBookShelf()
        }
        mEnterTime = SystemClock.elapsedRealtime()
        mReadPageAdManager.init(this)
    }


    /**
     * Main-looper handler for the read callback timer; onDestroy clears its whole queue.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Posts one ReadActivityStartTimerRunnable after readCallBackPeriod ms, and only when the
     * application has a callback and a positive period. loadArtical calls it. Any exception is
     * logged instead of thrown.
     */
    fun startTimer() {
        try {
            val onReadCallBack = IxneRenReaderApplication.onReadCallBack
            if (onReadCallBack != null && IxneRenReaderApplication.readCallBackPeriod > 0) {
                mHandler.postDelayed(
                    ReadActivityStartTimerRunnable(
                        onReadCallBack,
                        this
                    ), IxneRenReaderApplication.readCallBackPeriod.toLong()
                )
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Supplies the skin-support delegate, so SkinCompatManager.loadSkin in nightMode can re-skin
     * this activity's views.
     */
    override fun getDelegate(): AppCompatDelegate {
        return SkinAppCompatDelegateImpl.get(this, this)
    }

    /**
     * Adds the voice controller to its container; the callback only stores the chosen timer in
     * mReaderTime, which takes effect when the panel is next hidden.
     */
    private fun initVoiceView() {
        mVoiceControllerView = VoiceControllerView(this)
        flVoiceReaderContainer.addView(mVoiceControllerView)
        mVoiceControllerView.setCallBack(object : VoiceControllerView.CallBack {
            override fun setReadTime(time: Int) {
                mReaderTime = time
            }
        })

        // A read-mode flag left on in preferences is cleared, so the book opens in normal mode.
        if (sharedPrefUtil.isReadModeOn) {
            sharedPrefUtil.isReadModeOn = false
        }
    }

    /**
     * Registers the call-state listener before the voice task starts; the job is kept so onDestroy
     * can cancel an unfinished start.
     */
    private fun initVoiceManager(lastAnimCheckID : Int) {
        registerPhoneStateListener()
        job = lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this@ReadActivity)) {
            initVoiceManagerTask(this@ReadActivity, lastAnimCheckID)
        }
    }

    private var job: Job? = null

    /**
     * Turns the timer off, clears both read-mode flags and hides the panel. If the radio id stored
     * under AUTO_VOICE_LAST_CHECK_RADIO_ID is not rb_noanim, that page animation is applied again.
     */
    fun exitVoiceRead() {
        mVoiceControllerView.checkTimer(R.id.rb_reader_timer_off)
        isReadModeOn = false
        sharedPrefUtil.isReadModeOn = false
        flVoiceReaderContainer.visibility = View.GONE
        val animCheckId = sharedPrefUtil.getInt("AUTO_VOICE_LAST_CHECK_RADIO_ID", R.id.rb_noanim)
        if (animCheckId != R.id.rb_noanim) {
            mBottomSettingBar.setAnim(animCheckId)
        }
    }

    /**
     * A preId of 0 marks the first chapter, as openBookContent sets it, so nothing loads there or
     * when no chapter is current.
     */
    private fun goToLastChapter() {
        val currentChapter = readerView.getCurrentChapter()
        val pre = currentChapter?.preId ?: 0L
        if (pre > 0) {
            readerView.loadPreChapter()
        }
    }

    /**
     * Called from outside this class as well; the page and chapter counters rise on every call,
     * whether or not a next chapter was loaded.
     */
    fun goToNextChapter() {
        val currentChapter = readerView.getCurrentChapter()
        val next = currentChapter?.nextId ?: 0L
        if (next > 0) {
            readerView.loadNextChapter()
        }
        mReadPageCount++
        mReadChapterCount++
    }

    /**
     * The listener instance is created once and kept, so unregisterPhoneStateListener can pass the
     * same object back with LISTEN_NONE.
     */
    private fun registerPhoneStateListener() {
        if (customPhoneStateListener == null) {
            customPhoneStateListener = CustomPhoneStateListener(this@ReadActivity)
        }
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Does nothing if the listener was never created.
     */
    private fun unregisterPhoneStateListener() {
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        customPhoneStateListener?.let {
            tm.listen(it, PhoneStateListener.LISTEN_NONE)
        }
    }

    override fun hideMenu() {
        switchMenus(false)
        switchDrawer(false)
    }

    /**
     * Taps are ignored before the book opens or within 500 ms of the last accepted tap; for
     * example, taps at 1000 and 1300 ms leave the second one unused. In voice mode, hiding the
     * panel resumes speech and applies any timer choice, and showing it pauses speech.
     */
    override fun menuRectClick() {
        if(!mOpenSuccess){return}
        if (System.currentTimeMillis() - lastMenuChangeTime < menuChangeIntervalTime) {
            return
        }
        lastMenuChangeTime = System.currentTimeMillis()
        switchDrawer(false)
        if (isReadModeOn) {
            if (flVoiceReaderContainer.visibility == View.VISIBLE) {
                flVoiceReaderContainer.visibility = View.GONE

                VoiceManager.getInstance(this).resume()
                checkIsStartTaskReader()
            } else {
                flVoiceReaderContainer.visibility = View.VISIBLE
                mVoiceControllerView.resetColor()
                VoiceManager.getInstance(this).pause()
            }
        } else {
            switchMenus(!isMenuShowing())
        }
    }

    /**
     * A positive timer schedules the alarm and is then reset to 0, so hiding the panel again
     * without a new choice does not reschedule. -1 cancels the alarm, and 0 does nothing.
     */
    private fun checkIsStartTaskReader() {
        if (mReaderTime > 0) {
            startTask()
            mReaderTime = 0
        } else if (mReaderTime == -1) {
            cancelTask()
        }
    }

    /**
     * Fires a VoiceTaskReceiver broadcast mReaderTime ms from now; for example, 900000 gives 15
     * minutes.
     */
    private fun startTask() {
        val am = getSystemService(ALARM_SERVICE) as AlarmManager
        val i = Intent(this, VoiceTaskReceiver::class.java)
        val triggerAtMillis =  System.currentTimeMillis() + mReaderTime
        // FLAG_CANCEL_CURRENT replaces any pending intent with request code 0 and the same Intent,
        // so only the latest timer stands.
        val pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT)
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the allow-while-idle variant is used so the alarm still fires while the
            // device is in Doze.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi)
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi)
        }
    }

    private fun cancelTask() {
        val am = getSystemService(ALARM_SERVICE) as AlarmManager
        val i = Intent(this, VoiceTaskReceiver::class.java)
        // FLAG_NO_CREATE returns null when no matching pending intent exists, and then there is
        // nothing to cancel.
        val pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_NO_CREATE)
        pi?.let {
            am.cancel(it)
        }
    }

    /**
     * Delivered on the main thread; it exits voice reading through VoiceManager with true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetCancelVoiceTaskEvent(cancelVoiceTaskEvent: CancelVoiceTaskEvent?) {
        VoiceManager.getInstance(this).exitVoiceRead(true)
    }

    /**
     * Leaves the same state as a tap that shows the panel, so the next menu tap hides it and
     * resumes speech.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pauseVoiceReaderEvent(event: PauseVoiceReaderEvent?) {
        if (isReadModeOn) {
            flVoiceReaderContainer.visibility = View.VISIBLE
            VoiceManager.getInstance(this).pause()
        }
    }

    /**
     * A tap in either page zone closes the menus and drawer and counts one page.
     */
    override fun nextPageRectClick() {
        switchMenus(false)
        switchDrawer(false)
        mReadPageCount++
    }

    override fun previousPageRectClick() {
        switchMenus(false)
        switchDrawer(false)
        mReadPageCount++
    }

    override fun isMenuShowing(): Boolean {
        return mMenuManager.isMenuOnShow
    }

    /**
     * When the screen does not follow the system, the saved brightness is applied, falling back to
     * the current screen brightness (default 120).
     */
    private fun loadConfig() {
        val followSystem = sharedPrefUtil.getBoolean(IS_FOLLOW_SYSTEM, true)
        if (followSystem) {
            ScreenUtils.startAutoBrightness(this)
        } else {
            val defaultBrightness = ScreenUtils.getScreenBrightness(this,120)
            val screenBritness =
                sharedPrefUtil.getBrightness(defaultBrightness)
            ScreenUtils.setScreenBritness(this, screenBritness)
        }
    }

    /**
     * The coroutine uses lifecycleScope, so it is cancelled if the activity is destroyed before
     * loading ends.
     */
    private fun loadChapterList(){
        val book_id = viewModel.mBookId.value
        book_id?.run {
            lifecycleScope.launch(Dispatchers.IO) {
                loadChapterListAndOpen(this@ReadActivity, book_id)
            }
        }
    }


    /**
     * The dialog's only button closes the reader through exit, bypassing the shelf prompt.
     */
    fun showErrorDialog(msg: String) {
        DialogUtil.showDialog(this,
            "",
            msg,
            null, null, "我知道了",
            DialogInterface.OnClickListener { dialog, which ->
                exit()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            })
    }

    /**
     * Sets LiveData values and starts view work, so it must run on the main thread. An empty list
     * shows the error dialog and leaves mOpenSuccess false.
     */
    fun openBookContent(chapterBeanList: List<ChapterBean>, bookId:String){
        val beanList = ArrayList<Chapter>()
        var targetChapter: Chapter? = null
        var i = 0;
        chapterBeanList.forEach { chapterBean ->
            val chapter = Chapter()
            chapter.apply {
                index = i
                this.bookId = bookId
                bookName = chapterBean.bookName
                chapterId = chapterBean.chapterId.toString()
                timeStamp_value = chapterBean.updateTimeValue
                publishTime= chapterBean.updateTimeValue
                var chapterName = chapterBean.chapterName
                if (TextUtils.isEmpty(chapterName)) {
                    chapterName = "无标题"
                }
                // Neighbour ids come from list order: with ids [11, 12, 13], chapter 12 gets preId
                // 11 and nextId 13, the first chapter gets preId 0 and the last gets nextId 0.
                val next = if(i < chapterBeanList.size - 1) chapterBeanList[i + 1].chapterId else 0L
                val pre = if(i > 0) chapterBeanList[i - 1].chapterId else 0L
                nextId = next
                preId = pre
                this.chapterName = chapterName
            }

            beanList.add(chapter)
            // The Intent's chapter id is compared for each chapter; if several match, the last one
            // wins.
            if (chapter.chapterId == intent.getStringExtra(CHAPTER_ID)) {
                targetChapter = chapter
            }
            i++
        }

        if (beanList.isNotEmpty()) {
            viewModel.mChapterBeanList.value = chapterBeanList
            viewModel.mChapterList.value = beanList
            chapters.clear()
            chapters.addAll(beanList)
            // With no match, reading starts at the first chapter; the progress extra defaults to
            // 0.
            loadArticle(beanList, targetChapter ?: beanList[0], intent.getIntExtra(PROGRESS, 0))
            initCatalogAdapter(chapters)
            mOpenSuccess = true
        } else {
            showErrorDialog("书内容为空")
        }
    }

    /**
     * Each call builds a new adapter and adds another drawer listener, so it runs once per
     * successful open.
     */
    private fun initCatalogAdapter(chapters: List<Chapter>) {
        mCatalogAdapter = CatalogAdapter(chapters)
        mCatalogAdapter.setOnItemClickListener(object : CatalogAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val isReverse = "倒序" == tvSort.text
                // If the label reads "倒序", the position is used as is; otherwise it is mirrored,
                // so with 100 chapters position 0 maps to index 99.
                val targetChapterIndex = if (isReverse) position else chapters.size - position - 1

                val chapter = chapters[targetChapterIndex]
                if (!TextUtils.isEmpty(chapter.chapterId)) {
                    switchDrawer(false)
                    readerView.setNorepaint(false)
                    readerView.jumpChapter(chapter.chapterId, 0)
                } else {
                    LogUtils.e("", "target chapter is null or chapter id is empty...")
                }
            }

        })

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Opening the drawer scrolls the catalog to the chapter being read.
            override fun onDrawerOpened(drawerView: View) {
                scrollToCurrentChapter()

                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {

                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView)
            }

            override fun onDrawerStateChanged(newState: Int) {
            }

        })


        rvCatalog.adapter = mCatalogAdapter
        rvCatalog.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        // Reverses the adapter's order, scrolls back to the current chapter, then flips the label
        // between "倒序" and "正序" with its icon.
        tvSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCatalogAdapter.reverse()
                scrollToCurrentChapter()
                val isReverse = "倒序" == tvSort.getText()
                tvSort.setText(if (isReverse) "正序" else "倒序")
                tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(ColorUtil.getSkinDrawable(if (isReverse) R.drawable.ic_read_sort_pos else R.drawable.ic_read_sort_nav),null,null,null)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending read-callback runnable, so the timer cannot fire after destruction.
        mHandler.removeCallbacksAndMessages(null)
        // The reader's memory is freed only if an article was loaded.
        readerView.article?.run {
            readerView.article.freeMemory()
            readerView.destroy()
            readerView.freeMemory()
        }
        if(isReadModeOn)
        exitVoiceRead()
        dismissProgress()
        EventBus.getDefault().unregister(this)
        mMenuManager.cancelMenuAnim()

        job?.cancel()
        VoiceManager.getInstance(this).release()
        unregisterPhoneStateListener()
        // Always registered in onCreate, so this call is matched.
        unregisterReceiver(batteryReceiver)
        mReadPageAdManager.destory()
    }

    /**
     * Uses GlobalScope, so the shelf update called from onPause is not cancelled when the activity
     * is destroyed. With no current chapter it sends "0", and negative progress is sent as 0.
     */
    private fun saveProgress(){
        GlobalScope.launch(Dispatchers.IO + exceptionHandler(this@ReadActivity)) {
            val result = viewModel.addBookShelf(
                readerView.currentChapter?.chapterId ?: "0",
                if (readerView.progress >= 0) readerView.progress else 0
            )
            logi("更新结果："+result)
        }
    }

    /**
     * Requests hardware acceleration for the window on API 21 and above.
     */
    private fun initHardWare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as soon
     * as it is registered.
     */
    private fun initBroadcast() {
        val batteryReceiverIF = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        /** 电量改变  */
        batteryReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && Intent.ACTION_BATTERY_CHANGED == intent.action) {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    // Integer percentage: level 45 with scale 50 gives 4500 / 50 = 90.
                    paperView.setBatteryLevel(level * 100 / scale)
                }
            }

        }
        registerReceiver(batteryReceiver, batteryReceiverIF)
    }

    private fun loadArticle(chapters: ArrayList<Chapter>, startChapter: Chapter, progress: Int) {
        mBookName = startChapter.bookName
        mTopMenuBar.setTitle(mBookName)
        // Before the first layout the view has no width, so the load waits for one global layout.
        // The listener removes itself so that the load runs once.
        if(readerView.width <= 0){
            readerView.viewTreeObserver?.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    readerView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    loadArtical(startChapter,chapters,progress)
                }

            })
        }else{
            loadArtical(startChapter,chapters,progress)
        }
    }

    /**
     * startChapter.bookId.toInt() throws NumberFormatException if the id is not numeric.
     * ReadActivityLoadArticalCallback receives the outcome, and the read timer starts right after
     * the request.
     */
    private fun loadArtical(startChapter:Chapter,chapters: ArrayList<Chapter>, progress: Int){
        readerView.loadArticle(
            startChapter.bookId.toInt(),
            startChapter.chapterId,
            chapters,
            progress,
            ReadActivityLoadArticalCallback(this)
        )
        startTimer()
    }


    /**
     * 是否显示顶部和底部的菜单
     * @param on 显示菜单
     */
    private fun switchMenus(on: Boolean) {
        // Closing also clears the progress bubble. The manager is called only when the wanted
        // state differs, and it gets the last chapter index, which is at least 0.
        if (!on) {
            //关闭进度条的气泡式提示
            mBottomMenuBar.setReaderProgress("", false)
        }
        if(on != mMenuManager.isMenuOnShow){
            mMenuManager.switchMenus(on,readerView.currentChapter,(chapters.size - 1).coerceAtLeast(0))
        }
    }

    /**
     * No-op when the drawer is already in the requested state.
     */
    private fun switchDrawer(on: Boolean) {
        if (on) {
            if(drawerLayout.isDrawerOpen(Gravity.START))
                return
            drawerLayout.openDrawer(Gravity.START)
        } else {
            if(!drawerLayout.isDrawerOpen(Gravity.START))
                return
            drawerLayout.closeDrawer(Gravity.START)
        }
    }

    /**
     * The adapter marks the current chapter and returns its row. That row is scrolled to the top,
     * so this needs initCatalogAdapter to have run.
     */
    private fun scrollToCurrentChapter() {
        val currentChapterInfo = readerView.currentChapter
        val position = mCatalogAdapter.setCurrentChapter(currentChapterInfo)
        val layoutManager = rvCatalog.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(position, 0)
        mCatalogAdapter.notifyDataSetChanged()
    }

    /**
     * Back goes through the shelf check. More opens the book detail route with the book id as a
     * Long, which is 0 when there is no id; a non-numeric id throws. The title is empty here until
     * loadArticle sets it.
     */
    private fun initTopMenuBar(): TopMenuBar {
        mTopMenuBar = TopMenuBar(this@ReadActivity)
        mTopMenuBar.setClickListener(object : TopMenuBar.ClickListener {
            override fun back() {
                exitWithoutMenuCheck()
            }

            override fun more() {
                ARouter.getInstance()
                    .build("/home/book_detail_page")
                    .withLong(
                        "bookId",
                        viewModel.mBookId.value?.toLong() ?: 0L
                    )
                    .navigation()
            }

        })
        mTopMenuBar.setTitle(mBookName)
        flTopMenuContainer.addView(mTopMenuBar)

        return mTopMenuBar
    }

    private fun getBottomMenuBar(): BottomMenuBar {
        return mBottomMenuBar
    }

    /**
     * While either menu container is visible, back only closes the menus.
     */
    override fun onBackPressed() {
        if(flTopMenuContainer.visibility ==View.VISIBLE || flBottomMenuContainer.visibility == View.VISIBLE){
            switchMenus(false)
            return
        }
        exitWithoutMenuCheck()
    }

    /**
     * An unknown shelf state (null) counts as on the shelf, so the reader closes without the
     * reminder.
     */
    private fun exitWithoutMenuCheck() {
        val inBookShelf = viewModel.mInBookShelf.value ?: true
        if (!inBookShelf) {
            showAddBookShelfReminder()
        } else {
            exit()
        }
    }


    /**
     * The dialog's callback gets both the activity and the dialog, and it decides whether to exit.
     */
    private fun showAddBookShelfReminder(){
        val dialog = AddBookShelfReminderDialog(this)
        dialog.setCallBack(AddBookShelfReminderCallback(this, dialog))
        dialog.show()
    }

    /**
     * Calls the superclass back handling directly, skipping the menu and shelf checks in
     * onBackPressed.
     */
    fun exit(){
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Reading is timed from this resume, on the elapsed-realtime clock that read_time in onPause
        // subtracts it from; the ad manager gets the same start.
        mStartReadTime = SystemClock.elapsedRealtime()
        // Counters restart with each resume, so each report covers one visible session.
        mReadChapterCount = 0
        mReadPageCount = 0
        mReadPageAdManager.resume(this@ReadActivity, mStartReadTime)
    }

    override fun onPause() {
        super.onPause()
        // Progress is saved only when the book is known to be on the shelf; null counts as not on
        // it.
        val inBookShelf = viewModel.mInBookShelf.value ?: false
        if(inBookShelf)
            saveProgress()
        mReadPageAdManager.stopTimer()

        var bookName = ""
        var bookId = 0L
        var authorName = ""
        var bookType = ""
        var channelName =""
        var total_count = 0L

        // The exit event is sent only once book info has loaded. read_time formats elapsed ms as
        // HH:mm:ss, and chapter and page counts of 0 or less are reported as 1.
        viewModel.mBookInfo.value?.run {
            bookName = this.bookName.toString()
            bookId = this.bookId
            authorName = this.authorPenname.toString()
            bookType = this.className.toString()
            channelName = this.channelName.toString()
            total_count = this.wordCount
            StatisManger.track("read_exit",mapOf(
                "authorByname" to authorName,
                "novelID" to bookId,
                "novelFirstType" to bookType,
                "novelName" to bookName,
                "novelSize" to total_count,
                "novelSecondType" to channelName,
                "read_time" to TimeUtil.timeFormat(SystemClock.elapsedRealtime() - mStartReadTime, "HH:mm:ss"),
                "chapter_count" to if(mReadChapterCount<=0) 1 else mReadChapterCount,
                "page_count" to if(mReadPageCount <= 0) 1 else mReadPageCount
            ))
        }
    }

    /**
     * 初始化阅读 底部菜单栏
     */
    private fun initBottomMenuBar() {
        mBottomMenuBar = BottomMenuBar(this)
        mBottomMenuBar.setCallBack(object : BottomMenuBar.CallBack {
            // Chapter buttons are debounced to one change per 1000 ms.
            private var lastChanpterChangeTime :Long = 0
            override fun directory() {
                switchMenus(false)
                switchDrawer(true)
            }

            // The scene mode is saved before the skin loads from assets; skinLoadListener then
            // reloads the config and repaints.
            override fun nightMode(toNight: Boolean) {
                // 切换 app 日夜模式
                sharedPrefUtil.putSceneMode(if (toNight) TangYuanSharedPrefUtils.SCENE_NIGHT else TangYuanSharedPrefUtils.SCENE_DAY)
                SkinCompatManager.getInstance().loadSkin(
                    if (toNight) "night.skin" else "day.skin",
                    skinLoadListener,
                    SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS
                )
            }

            override fun setting() {
                // The default font size of 20 applies when none is stored.
                val fontSize = sharedPrefUtil.getFontSize(20)
                mMenuManager.showSettingBar(fontSize)
            }

            override fun chapterChanged(isOnline: Boolean, isNext: Boolean) {
                if(System.currentTimeMillis() - lastChanpterChangeTime < 1000){
                    return
                }
                lastChanpterChangeTime = System.currentTimeMillis()
                if (isNext) {
                    goToNextChapter()
                } else {
                    goToLastChapter()
                }

                // The bar gets the last chapter index and the current chapter's index, with 0 when
                // no chapter is current.
                mBottomMenuBar.refreshStatus((chapters.size - 1).coerceAtLeast(0),readerView.currentChapter?.index ?:0)
            }

            // Shadows the activity's method of the same name. It also shows the neighbour
            // chapter's name in the bubble and does not touch the read counters.
            private fun goToLastChapter() {
                val currentChapter = readerView.getCurrentChapter()
                val pre = currentChapter?.preId ?: 0L
                if (pre > 0) {
                    mBottomMenuBar.setReaderProgress(readerView.article.previousChapter?.chapterName, true)
                    readerView.loadPreChapter()
                }
            }

            private fun goToNextChapter() {
                val currentChapter = readerView.getCurrentChapter()
                val next = currentChapter?.nextId ?: 0L
                if (next > 0) {
                    mBottomMenuBar.setReaderProgress(readerView.article.nextChapter?.chapterName, true)
                    readerView.loadNextChapter()
                }
            }

            // pro is used as an index into chapters: while dragging it only shows that chapter's
            // name, and on release it jumps to the chapter at offset 0.
            override fun chapterChangedBySeek(
                isOnline: Boolean,
                pro: Int,
                isStopTrackingTouch: Boolean,
                fromUser: Boolean
            ) {
                if (!isStopTrackingTouch) {
                    if(fromUser){
                        mBottomMenuBar.setReaderProgress(chapters[pro].chapterName, true)
                    }
                } else {
                    val targetChapter = chapters[pro]
                    readerView.jumpChapter(targetChapter.chapterId, 0)
                }
            }

            override fun openVoice() {
                launchVoice()
            }
        })
        mBottomMenuBar.getProgressSeekBar()?.max = chapters.size
        // indexOf returns -1 when the current chapter is not in the list, and the progress is
        // clamped to 0.
        val currentIndex: Int = chapters.indexOf(readerView.getCurrentChapter())
        mBottomMenuBar.getProgressSeekBar()?.progress = currentIndex.coerceAtLeast(0)

        flBottomMenuContainer.addView(mBottomMenuBar)
    }

    /**
     * Closes the menus and passes the current animation radio id to the voice start.
     */
    fun launchVoice(){
        switchMenus(false)
        initVoiceManager(mBottomSettingBar.animCheckID)
    }

    private val skinLoadListener = object : SkinCompatManager.SkinLoaderListener{
        override fun onStart() {
            mSkinStatus = 1
        }

        override fun onSuccess() {
            mSkinStatus = 0
            ReaderConfigWrapper.init(TangYuanReadConfig(applicationContext))
            // Shares the activity lock with resetFont, so a skin change and a font change do not
            // reset PaintHelper at the same time.
            synchronized(this@ReadActivity){
                PaintHelper.getInstance().resetConfig(ReaderConfigWrapper.getInstance())
                readerView.requestRepaint(null)
            }
        }

        override fun onFailed(errMsg: String?) {
            mSkinStatus = -1
        }

    }

    /**
     * 初始化 底部设置栏
     */
    private fun initBottomSettingBar() {
        mBottomSettingBar = BottomSettingBar(this)
        mBottomSettingBar.setCallBack(object : BottomSettingBar.CallBack {
            private var lastFontChangedTime =0L

            // The preference follows the switch; turning the switch off applies the saved
            // brightness, falling back to the current screen brightness.
            override fun followSystemBrightness(isFollowSystem: Boolean) {
                if (isFollowSystem) {
                    ScreenUtils.startAutoBrightness(this@ReadActivity)
                    sharedPrefUtil.putBoolean(IS_FOLLOW_SYSTEM, true)
                } else {
                    val defaultBrightness = ScreenUtils.getScreenBrightness(applicationContext,120)
                    ScreenUtils.setScreenBritness(
                        this@ReadActivity,
                        sharedPrefUtil.getBrightness(defaultBrightness)
                    )
                    sharedPrefUtil.putBoolean(IS_FOLLOW_SYSTEM, false)
                }
            }

            override fun brightnessChanged(
                pro: Int,
                fromUser: Boolean,
                followSystemBrightness: Boolean
            ) {
                // Only user drags count. A drag turns off follow-system, stores the raw value and
                // marks brightness as app-specific.
                if (fromUser) {
                    if (followSystemBrightness) {
                        mBottomSettingBar.setFollowSystem(false)
                        sharedPrefUtil.putBoolean(IS_FOLLOW_SYSTEM, false)
                    }
                    sharedPrefUtil.putBrightness(pro)
                    sharedPrefUtil.setAppAloneBrightness(true)
                    // Values are floored at 10 and scaled to 0–1: pro 5 gives 10/255 ≈ 0.039, and
                    // pro 255 gives 1.0.
                    val value = (if (pro <= 10) 10 else pro) / 255.0
                    val lp = window.attributes
                    lp.screenBrightness = value.toFloat()
                    window.attributes = lp
                }
            }

            // Debounced to one change per second, and changes are skipped while the reader is
            // drawing. The size steps by 2 between 12 and 30; for example, 14 reduced becomes 12
            // and disables the reduce button, and 12 stays 12 with nothing reloaded.
            override fun fontSizeChanged(smaller: Boolean) {
                if(System.currentTimeMillis() - lastFontChangedTime < 1000){
                    return
                }
                lastFontChangedTime = System.currentTimeMillis()
                if(readerView.isDrawing){
                    return
                }
                if (smaller) {
                    mBottomSettingBar.setEnlargeFontSize(true)
                    val fontSize = sharedPrefUtil.getFontSize(20)
                    val nextReduceFontSize = getNextReduceFontSize(fontSize)
                    if (nextReduceFontSize != fontSize) {
                        if (nextReduceFontSize == 12) {
                            mBottomSettingBar.setReduceFontSize(false)
                        }
                        sharedPrefUtil.setFontSize(nextReduceFontSize)
                        ReaderConfigWrapper.init(TangYuanReadConfig(applicationContext))
                        resetFont()
                    }
                } else {
                    mBottomSettingBar.setReduceFontSize(true)
                    val fontSize = sharedPrefUtil.getFontSize(20)
                    val nextEnlargeFontSize = getNextEnlargeFontSize(fontSize)
                    if (nextEnlargeFontSize != fontSize) {
                        if (nextEnlargeFontSize == 30) {
                            mBottomSettingBar.setEnlargeFontSize(false)
                        }
                        sharedPrefUtil.setFontSize(nextEnlargeFontSize)
                        ReaderConfigWrapper.init(TangYuanReadConfig(applicationContext))
                        resetFont()
                    }
                }
            }

            // Shares lastFontChangedTime with size changes, so a type change within 1000 ms of a
            // size change is dropped.
            override fun fontTypeChanged(fontName: String) {
                if(System.currentTimeMillis() - lastFontChangedTime < 1000){
                    return
                }
                lastFontChangedTime = System.currentTimeMillis()
                resetFont()
            }

            override fun onAnimChanged(mode: Int, anim: Int) {
                val readerPagerAnim = TangYuanSharedPrefUtils.getInstance().getReaderPagerAnim(IReadConfig.ANIM_SIMULATION)
                // The animation is stored only when the mode is horizontal paging and the value
                // differs from the saved one.
                if (mode == IReadConfig.ORIENTATION_HORIZONTAL && readerPagerAnim != anim) {
                    sharedPrefUtil.saveReaderPagerAnim(anim)
                }
            }

            // Adds 2 only while the size is below 30; otherwise it returns the size unchanged,
            // which the caller treats as no change.
            private fun getNextEnlargeFontSize(fontSize: Int): Int {
                var size = fontSize
                if (size < 30) {
                    size += 2
                }
                return size
            }

            private fun getNextReduceFontSize(fontSize: Int): Int {
                var size = fontSize
                if (size > 12) {
                    size -= 2
                }
                return size
            }
        })
        // The bar is synced with the stored follow-system choice; when the choice is off, the
        // saved brightness is applied and shown on the slider.
        val followSystem: Boolean = sharedPrefUtil.getBoolean(IS_FOLLOW_SYSTEM, true)
        if (followSystem) {
            mBottomSettingBar.setFollowSystem(true)
        } else {
            mBottomSettingBar.setFollowSystem(false)
            val defaultBrightness = ScreenUtils.getScreenBrightness(this,120)
            val screenBritness =
                sharedPrefUtil.getBrightness(defaultBrightness)
            ScreenUtils.setScreenBritness(this, screenBritness)
            mBottomSettingBar.setBrightness(screenBritness)
        }

        // Only with horizontal paging is the saved page animation applied. Otherwise the rb_sx
        // option is shown.
        val isHorizontal =
            IReadConfig.ORIENTATION_HORIZONTAL == sharedPrefUtil.getReaderPageOrientation(IReadConfig.ORIENTATION_HORIZONTAL)
        if (isHorizontal) {
            val type = sharedPrefUtil.getReaderPagerAnim(IReadConfig.ANIM_SIMULATION)
            // Any stored animation type not listed falls back to the no-animation option.
            val checkId = when (type) {
                IReadConfig.ANIM_NONE -> R.id.rb_noanim
                IReadConfig.ANIM_SIMULATION -> R.id.rb_fz
                IReadConfig.ANIM_COVER -> R.id.rb_fg
                else -> R.id.rb_noanim
            }
            mBottomSettingBar.setAnim(checkId)
        } else {
            mBottomSettingBar.setAnim(R.id.rb_sx)
        }
        flBottomMenuContainer.addView(mBottomSettingBar)
    }

    /**
     * Applies the new font config to PaintHelper and reloads the reader with (true, 0), under the
     * same lock as the skin repaint.
     */
    private fun resetFont() {
        synchronized(this@ReadActivity){
            PaintHelper.getInstance().resetConfig(ReaderConfigWrapper.getInstance())
            readerView.reload(true,0)
        }
    }

    /**
     * Each chapter turn counts one chapter and asks the ad manager for a dialog ad. The lambda
     * passed to it closes the reader if the manager invokes it.
     */
    override fun onChapterChanged() {
        LogUtils.d("test changed: onChapterChanged")
        mReadChapterCount++
        mReadPageAdManager.requestDialogAd(this@ReadActivity) {
            exit()
        }
    }

    override fun onPageChanged() {
        LogUtils.d("test changed: onPageChanged")
        // Every page change counts one page, in addition to the counts from the page-zone taps.
        mReadPageCount++
        // Opened with startWithVoice: voice reading starts once, from the first page shown.
        if (startWithVoice) {
            startWithVoice = false
            launchVoice()
        }
    }

    /**
     * Only the end of the book being read opens the end page; events for other book ids are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadCompleteEvent(event: ReadCompleteEvent) {
        if (event.bookId == viewModel.mBookId.value) {
            BookEndPageActivity.start(this, viewModel.mBookId.value ?: "")
        }
    }

    /**
     * Returns an empty string when no book id was given.
     */
    fun getBookId() :String{
        return viewModel.mBookId.value ?:""
    }
}
