/*
 * Shows the book currently being studied (cover, name, learned and planned word counts) above a
 * list of the user's other books, and drives downloading of a book's resource package.
 * BookViewModel loads the index data: its book-list LiveData rebuilds the adapter and its
 * book-info LiveData fills the header. Downloads started through DownloadManager report back via
 * DownloadCallback into DownLoadResourceViewModel LiveData. Its observers update the header when
 * the position is -1, or otherwise the list row at that index. onCreate must run first to set up
 * BookViewModel, the network receiver and EventBus before onCreateView builds the views and the
 * other view models, and onDestroy undoes the registrations.
 */
package com.lanvavia.nnyc.module.selectbook;

import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.adapter.ManageBookAdapter;
import com.lanvavia.nnyc.app.NnycApplicationLike;
import com.lanvavia.nnyc.base.fragment.BaseFragment;
import com.lanvavia.nnyc.data.local.database.entity.DownloadRecord;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.data.remote.result.data.BookInfo;
import com.lanvavia.nnyc.module.viewmodel.BookListViewModel;
import com.lanvavia.nnyc.module.wordunit.downloadresource.DownLoadResourceViewModel;
import com.lanvavia.nnyc.utils.DownloadManager;
import com.garrevik.framework.imageloader.ImageOptions;
import com.lanvavia.nnyc.utils.NetStatusReceiver;
import com.lanvavia.nnyc.utils.NetWorkExtendUtils;
import com.lanvavia.nnyc.utils.ThreadUtils;
import com.lanvavia.nnyc.utils.ToastUtils;
import com.lanvavia.nnyc.utils.analytics.EventTracker;
import com.lanvavia.nnyc.widget.ClickBinder;
import com.lanvavia.nnyc.widget.DialogFactory;
import com.lanvavia.nnyc.widget.NnycStateView;
import com.lanvavia.nnyc.widget.SectorProgressView;
import com.lanvavia.nnyc.widget.SwipeListLayout;
import com.lanvavia.nnyc.widget.TitleDialog;
import com.lanvavia.nnyc.widget.dialog.ChangeStudyPlanDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.garrevik.framework.imageloader.ImageLoaders;
import com.renrilin.util.DensityUtils;
import com.renrilin.util.FileUtils;
import com.renrilin.util.NetworkUtils;
import com.renrilin.util.ZipUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host context must implement SelectBookListener, because onCreate casts it and the
 * change-book click calls back through it.
 */
public class ManageBookFragment extends BaseFragment {
    View rootView;
    private RecyclerView recyclerView;
    /** 学习记录文案，列表为空时隐藏 */
    private TextView emptyTextView;
    private ManageBookAdapter bookAdapter;
    /** 书籍的图片 */
    private ImageView bookImageView;
    /** 书籍\教材的名字 */
    private TextView bookNameTextView;
    /** 已学单词状态 */
    private TextView wordsStateTextView;
    /** 下载状态文案 */
    private TextView downloadStateTextView;
    /** 切换其他教材 */
    private TextView changeBookTextView;
    /** 下载进度 */
    private SectorProgressView downloadProgressView;
    /** 正在下载时显示的背景 */
    private View downloadBackground;
    /** 暂停下载按钮 */
    private ImageView pauseImageView;
    /** 点击打开学习计划设置 */
    private View buttonLayout;
    /** 删除文本, 已隐藏该view */
    private TextView deleteTextView;
    private DownLoadResourceViewModel downloadViewModel;
    private BookListViewModel bookListViewModel;
    private NetStatusReceiver netStatusReceiver;
    private TextView changePlanTextView;
    private SelectBookListener listener;
    private TitleDialog downloadDialog;
    /**
     * Swipe cells tracked here are closed and removed from the set as soon as the list starts
     * being dragged.
     */
    private Set<SwipeListLayout> swipeLayouts = new HashSet<>();
    /** 当前正在学习的书籍 */
    private BookInfo bookInfo;
    /** 学习计划信息 */
    private TextView studyPlanMessageTextView;
    /**
     * Latest list emitted by BookViewModel; while it is null, updateAdapterData does nothing.
     */
    private List<BookInfo> bookList;

    public static ManageBookFragment newInstance() {
        return new ManageBookFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the attached activity does not implement
        // SelectBookListener.
        listener = (SelectBookListener) getContext();
        initBookViewModel();
        initNetStatusReceiver();
        // Registration lets openChangePlanDialog receive BookItem events; it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initNetStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netStatusReceiver = new NetStatusReceiver();
        // With no network, a toast is shown and the page switches to its failed state. On 2G/3G/4G
        // the confirmation dialog opens only when DownloadManager.canDownload() is false, and
        // other network types are ignored.
        netStatusReceiver.setOnNetStatusChangeListener(netType -> {
            switch (netType) {
                case NO_NETWORK:
                    ToastUtils.show(R.string.errorNetWork);
                    ((NnycStateView) rootView).setState(NnycStateView.State.FAILED);
                    break;
                case G4:
                case G3:
                case G2:
                    if (!DownloadManager.getInstance().canDownload()) {
                        showDownloadDialog();
                    }
                    break;
                default:
                    break;
            }
        });
        // The receiver is registered only while attached to an activity, and onDestroy applies the
        // same check before unregistering it.
        if (getActivity() != null) {
            getActivity().registerReceiver(netStatusReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mybook_managebook, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.myBookLearnedRecordListView);
        emptyTextView = (TextView) rootView.findViewById(R.id.myBookLearnedRecordTextView);
        recyclerView.addOnScrollListener(scrollListener);
        View myBookIsLearningView = rootView.findViewById(R.id.myBookIsLearningItemInclude);

        /*书籍正在学习的内容显示*/
        //1.书籍的图片
        bookImageView = (ImageView) myBookIsLearningView.findViewById(R.id.myBookItemImageView);

        //2.书籍\教材的名字
        bookNameTextView = (TextView) myBookIsLearningView.findViewById(R.id.myBookItemBookNameTextView);

        //3.已学单词状态
        wordsStateTextView = (TextView) myBookIsLearningView.findViewById(R.id.myBookItemWordsStateTextView);

        //4.切换教材与下载
        changeBookTextView = (TextView) myBookIsLearningView.findViewById(R.id.myBookChangeBookTextView);
        downloadStateTextView = (TextView) myBookIsLearningView.findViewById(R.id.myBookIsDownLoadTextView);
        //5.下载进度
        downloadProgressView = (SectorProgressView) myBookIsLearningView.findViewById(R.id.myBookDownloadProgress);

        downloadBackground = myBookIsLearningView.findViewById(R.id.myBookDownloadBackground);

        changePlanTextView = (TextView)myBookIsLearningView.findViewById(R.id.changePlanTextView);
        buttonLayout = myBookIsLearningView.findViewById(R.id.buttonLinearLayout);

        pauseImageView = myBookIsLearningView.findViewById(R.id.myBookDownLoadPauseImageView);
        pauseImageView.setOnClickListener(clickListener);

        deleteTextView = myBookIsLearningView.findViewById(R.id.myBookDeleteTextView);
        studyPlanMessageTextView = myBookIsLearningView.findViewById(R.id.studyPlanMessageTextView);
        deleteTextView.setVisibility(View.GONE);
        bookImageView.setOnClickListener(clickListener);
        //切换教材
        ClickBinder.BindingHelper.bind(changeBookTextView, clickListener, null);
        //下载按钮的点击事件
        ClickBinder.BindingHelper.bind(downloadStateTextView, clickListener, null);
        buttonLayout.setOnClickListener(clickListener);

        // Both download and book-list view models must exist before initRecyclerView hands them to
        // the adapter, and their observers dereference bookAdapter once events arrive.
        initDownloadViewModel();
        initBookListViewModel();
        loadBook();
        initRecyclerView();
        // The title goes through MyBookActivity's static LiveData, which the activity observes and
        // copies into its app bar.
        MyBookActivity.titleLiveData.setValue(getString(R.string.myBookTitleMyBookText));

        // Tapping the failed-state view retries by reloading the book data.
        if (rootView instanceof NnycStateView) {
            ((NnycStateView) rootView).setFailedViewOnClickListener(()->loadBook());
        }

        return rootView;
    }

    private void initRecyclerView() {
        if (getActivity() != null) {
            recyclerView.setVisibility(View.VISIBLE);
            // A change duration of 0 stops each progress-driven notifyItemChanged from
            // cross-fading the row.
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            bookAdapter = new ManageBookAdapter(getActivity());
            recyclerView.setAdapter(bookAdapter);
            bookAdapter.setBookListViewModel(bookListViewModel);
            bookAdapter.setDownloadViewModel(downloadViewModel);
            bookAdapter.setBookViewModel(bookViewModel);
        }
    }

    BookViewModel bookViewModel;

    private void initBookViewModel() {
        long start = System.currentTimeMillis();
        // The provider is scoped to this fragment, so the same BookViewModel survives
        // configuration changes.
        bookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        // Observers registered in onCreate are delivered only once the fragment is started, by
        // which time onCreateView has created the views they touch.
        bookViewModel.getBookListLiveData().observe(this, list -> {
            if (rootView instanceof NnycStateView) {
                ((NnycStateView) rootView).setState(NnycStateView.State.SUCCESS);
            }
            bookList = list;
            updateAdapterData();
            updateEmptyView();
        });
        bookViewModel.getBookInfoLiveData().observe(this, bookInfo -> {
            this.bookInfo = bookInfo;
            updateBookInfo();
        });
        // The flag is the outcome of saving a study plan from ChangeStudyPlanDialog.
        bookViewModel.getFlagLiveData().observe(this, result -> {
            onSavePlanResult(result);
        });
        // An error message only switches the page to its failed state; the text itself is not
        // shown.
        bookViewModel.getMessageLiveData().observe(this, message -> {
            if (rootView instanceof NnycStateView) {
                ((NnycStateView) rootView).setState(NnycStateView.State.FAILED);
            }
        });
    }

    /**
     * The toast appears only if the user actually submitted the dialog, and a null result counts
     * as failure. The dialog is dismissed and the data is reloaded in every case, so the header
     * shows the saved plan.
     */
    private void onSavePlanResult(Boolean result) {
        if (studyPlanDialog != null && studyPlanDialog.isSubmitted()) {
            if (result != null && result) {
                ToastUtils.show(getString(R.string.saveBookPlanSuccess));
            } else {
                ToastUtils.show(getString(R.string.saveBookPlanFailure));
            }
        }
        if (studyPlanDialog != null && studyPlanDialog.isShowing()) {
            studyPlanDialog.dismiss();
        }
        loadBook();
    }

    /**
     * Forwards with needAverageOvertimeMinute set to true; both callers in this class use this
     * form.
     */
    private void showStudyPlanDialog(int bookId, int currentNumber, int planNumber, int averageOvertimeMinute) {
        showStudyPlanDialog(bookId, currentNumber, planNumber, true, averageOvertimeMinute);
    }

    /**
     * Results do not return here; they arrive asynchronously through the book-list and book-info
     * LiveData observers.
     */
    private void loadBook() {
        if (rootView instanceof NnycStateView) {
            ((NnycStateView) rootView).setState(NnycStateView.State.LOADING);
        }
        bookViewModel.fetchBookIndexInfo();
    }

    /**
     * 显示当前正在学习的教材信息
     */
    private void updateBookInfo() {
        long time = System.currentTimeMillis();
        // When no current book is known, the header keeps whatever it showed before.
        if (bookInfo != null) {
            //1.书籍\教材的名字
            bookNameTextView.setText(bookInfo.getBookName());
            //2.显示已学单词状态
            int totalWords = bookInfo.getWordCount() == null ? 0 : bookInfo.getWordCount();
            // Null counts become 0, so a book with 1200 words and 300 learned formats the status
            // string with "1200" and "300", total first.
            int learnWords = bookInfo.getLearnedCount() == null ? 0 : bookInfo.getLearnedCount();
            wordsStateTextView.setText(Html.fromHtml(String.format(getString(R.string.myBookLearnedStatusText), String.valueOf(totalWords), String.valueOf(learnWords))));

            // A missing plan number is shown as 0.
            int planWordCount = bookInfo.getPlanNum() == null ? 0 : bookInfo.getPlanNum();
            studyPlanMessageTextView.setText(String.format(getString(R.string.studyPlanInfo), String.valueOf(planWordCount)));

            //3.加载教材图片
            if (!TextUtils.isEmpty(bookInfo.getCoverUrl())) {
                // With an empty cover URL, no load is issued and the image view keeps its previous
                // content.
                ImageLoaders.getInstance().load(bookImageView, bookInfo.getCoverUrl(), ImageOptions.defaultOptions());
            }
            //4.刷新当前教材的状态
            bookListViewModel.refreshBookState(String.valueOf(bookInfo.getBookId()), 0, -1);
        }
    }
    /**
     * Progress, completion and pause events all carry a position: -1 addresses the header, any
     * other value addresses an adapter row.
     */
    private void initDownloadViewModel() {
        long time = System.currentTimeMillis();
        downloadViewModel = ViewModelProviders.of(this).get(DownLoadResourceViewModel.class);

        //1.下载进度更新，-1 表示当前教材，其他为列表中的位置
        downloadViewModel.getProgressLiveData().observe(this, downloadState -> {
            // The size check skips stale positions, so with 3 rows a position of 3 is ignored.
            if(downloadState.getPosition()==-1){
                DownloadStateHelper.Companion.setBackgroundVisible(true, downloadBackground);
                downloadProgressView.setProgress(downloadState.getProgress());
                // Download state 1 is the value applied while progress is arriving; completion
                // applies 2 and pause applies 3.
                DownloadStateHelper.Companion.setDownloadState(1, downloadStateTextView);
            }else if(bookAdapter.getData().size()>downloadState.getPosition()){
                bookAdapter.getData().get(downloadState.getPosition()).setProgress(downloadState.getProgress());
                bookAdapter.notifyItemChanged(downloadState.getPosition());
            }
        });

        //2.监听下载完成与暂停
        observeDownloadStatus();
        observeDownloadResult();
    }

    /**
     * Pause events carry the position in pair.first; the boolean is not read.
     */
    private void observeDownloadResult() {
        downloadViewModel.getPauseLiveData().observe(this, pair->{
            if(pair==null||pair.first==null){
                return;
            }
            handleDownloadResult(pair.first);
        });
    }

    /**
     * A null pair or a false flag only produces an error toast; otherwise the header or the row is
     * marked finished.
     */
    private void observeDownloadStatus() {
        downloadViewModel.getCompleteLiveData().observe(this, pair ->{
            if(pair==null||pair.first==null||pair.second==null){
                showDownloadError();
                return;
            }
            boolean isSuccess = pair.second;
            if(!isSuccess){
                showDownloadError();
                return;
            }
            if(pair.first==-1){
                DownloadStateHelper.Companion.setBackgroundVisible(false, downloadBackground);
                DownloadStateHelper.Companion.setDownloadState(2, downloadStateTextView);

            }else if(bookAdapter.getData().size()>pair.first){
                // A finished row is forced to 100 even if the last progress event was lower.
                bookAdapter.getData().get(pair.first).setProgress(100f);
                bookAdapter.notifyItemChanged(pair.first);
            }
        });
    }

    private void showDownloadError() {
        ToastUtils.show(getString(R.string.downLoadError));
    }

    /**
     * A paused header drops its progress background and shows state 3; a paused row is reset to
     * state 1 with progress 0.
     */
    private void handleDownloadResult(int type) {
        if(type==-1){
            DownloadStateHelper.Companion.setBackgroundVisible(false, downloadBackground);
            DownloadStateHelper.Companion.setDownloadState(3, downloadStateTextView);
        }else if(bookAdapter.getData().size()>type){
            ManageBookAdapter.BookItem bookItem = bookAdapter.getData().get(type);
            bookItem.setState(1);
            bookItem.setProgress(0.0F);
            bookAdapter.notifyItemChanged(type);
        }
    }


    //绑定点击事件
    private View.OnClickListener clickListener = this::handleClick;
    /**
     * Dispatches on the view id; ids not listed fall through to the empty default.
     */
    final void handleClick(View View) {
        switch (View.getId()) {
            case R.id.cancelDialogButton:
                downloadDialog.dismiss();
                break;

            // Confirming the mobile-data prompt starts the same header download as startDownload,
            // then closes the dialog.
            case R.id.confirmDialogButton:
                DownloadManager.getInstance().download(bookInfo, -1, new DownloadCallback(downloadViewModel));
                DownloadStateHelper.Companion.setBackgroundVisible(true, downloadBackground);
                DownloadStateHelper.Companion.setDownloadState(1, downloadStateTextView);
                downloadDialog.dismiss();
                break;

            //点击教材图片，打开教材详情
            case R.id.myBookItemImageView:
                // The image is disabled for 1000 ms against double taps. The centre is computed
                // from the visible rect: left 40, top 200, width 120, height 160 gives 40+60=100
                // and 200+80=280. width/2 is integer division before widening to float.
                Rect frame = new Rect();
                View.setEnabled(false);
                View.postDelayed(() -> View.setEnabled(true), 1000L);
                View.getGlobalVisibleRect(frame);
                int width = View.getWidth();
                int height = View.getHeight();
                float centerX = frame.left + width / 2;
                float centerY = frame.top + height / 2;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    SelectBookInfoActivity.Companion.start(activity, centerX, centerY, width, height,bookInfo, true);
                }
                break;

            // The remaining words are total minus learned, for example 1200−300 gives 900 for the
            // plan dialog. Nothing happens without a current book, and only a toast appears while
            // canDownload() is false.
            case R.id.buttonLinearLayout:
                if(null!=bookInfo) {
                    if(DownloadManager.getInstance().canDownload()) {
                        int bookId =(null==bookInfo.getBookId())?0:bookInfo.getBookId();
                        int totalWords = (null == bookInfo.getWordCount()) ? 0 : bookInfo.getWordCount();
                        int learnWords = (null == bookInfo.getLearnedCount()) ? 0 : bookInfo.getLearnedCount();

                        int planWordCount = (null == bookInfo.getPlanNum()) ? 0 : bookInfo.getPlanNum();
                        int averageOvertimeMinute =(null==bookInfo.getAverageOvertimeMinute())?0:bookInfo.getAverageOvertimeMinute();

                        int currentCount = totalWords - learnWords;
                        showStudyPlanDialog(bookId, currentCount, planWordCount, averageOvertimeMinute);
                    } else{
                        ToastUtils.show(getString(R.string.cantDownLoad));
                    }
                }

                break;

            // Requires connectivity and canDownload(). On Wi-Fi the download starts at once; any
            // other connected type asks for confirmation first.
            case R.id.myBookIsDownLoadTextView:
                if (NetworkUtils.NetworkStatus.isConnected()) {
                    if(DownloadManager.getInstance().canDownload()) {
                        if(getActivity()!=null){
                            switch (NetWorkExtendUtils.getAPNType(getActivity())){
                                case WIFI:
                                    startDownload();
                                    break;
                                case NO_NETWORK:
                                    ToastUtils.show(R.string.errorNetWork);
                                    break;
                                default:
                                    showDownloadDialog();
                            }
                        }
                    }else{
                        ToastUtils.show(getString(R.string.cantDownLoad));
                    }
                } else {
                    ToastUtils.show(R.string.errorNetWork);
                }
                break;
            // A visible progress background is the marker that the header download is running, so
            // pausing is skipped otherwise.
            case R.id.myBookDownLoadPauseImageView:
                //正在下载时暂停下载
                if(downloadBackground.getVisibility()==View.VISIBLE){
                    DownloadManager.getInstance().pause();
                }
                break;
            // The current book id, or 0 if unknown, must be stored on the host before
            // showSelectBook, because the host passes it to the select page.
            case R.id.myBookChangeBookTextView:
                if(DownloadManager.getInstance().canDownload()) {
                    int bookId = bookInfo == null || bookInfo.getBookId() == null ? 0 : bookInfo.getBookId();
                    listener.setSelectedBookId(bookId);
                    listener.showSelectBook();
                }else{
                    ToastUtils.show(getString(R.string.cantDownLoad));
                }
                break;
            default:
        }
    }

    /**
     * Position -1 ties every callback of this download to the header rather than a list row.
     */
    private void startDownload() {
        DownloadManager.getInstance().download(bookInfo, -1, new DownloadCallback(downloadViewModel));
        DownloadStateHelper.Companion.setBackgroundVisible(true, downloadBackground);
        DownloadStateHelper.Companion.setDownloadState(1, downloadStateTextView);
    }

    /**
     * The early return prevents registering every observer twice on the same view model.
     */
    private void initBookListViewModel() {
        if (bookListViewModel != null) {
            return;
        }
        bookListViewModel = ViewModelProviders.of(this).get(BookListViewModel.class);

        // A non-null id means the current book changed, so the change is tracked and the header
        // and list are reloaded.
        bookListViewModel.getCurrentBookId().observe(this, id -> {
            if (id != null) {
                new EventTracker().onBookChanged(String.valueOf(id), "book-manager");
                loadBook();
            }
        });

        bookListViewModel.getDeleteResult().observe(this, flag -> {
            if (flag != null) {
                loadBook();
            }
        });


        // This observer runs for every emission, including null, and only refreshes the
        // empty-state visibility.
        bookListViewModel.getDeleteResult().observe(this, flag -> {
            updateEmptyView();
        });

        // Only redraws the rows; the adapter's item list is not replaced here.
        bookListViewModel.getBookList().observe(this, list -> {
            bookAdapter.notifyDataSetChanged();
        });

        bookListViewModel.getMessage().observe(this, ToastUtils::show);
        observeBookStatus();
    }

    /**
     * Each row gets a bottom gap of 10 dp, converted to pixels for the current screen density.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.INSTANCE.dip2px(getContext(),10.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (swipeLayouts.size() > 0) {
                        for (SwipeListLayout swipeListLayout : swipeLayouts) {
                            //如果有打开的cell，滑动页面后，一并将其关闭
                            swipeListLayout.setStatus(SwipeListLayout.Status.Close, true);
                            swipeLayouts.remove(swipeListLayout);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 将教材列表转换为列表项，并刷新列表显示
     */
    void updateAdapterData() {
        if (bookList == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // One BookItem per BookInfo in the same order, so adapter positions match the positions
        // used by download events.
        List<ManageBookAdapter.BookItem> items = new ArrayList<>();
        for (BookInfo bookInfo : bookList) {
            items.add(new ManageBookAdapter.BookItem(bookInfo));
        }

        //1.更新列表数据
        bookAdapter.setData(items);

        //2.更新列表项的下载状态
        bookListViewModel.markDownloaded(items);
    }

    /**
     * The records label is hidden (INVISIBLE, keeping its space) when the adapter is missing or
     * has no rows.
     */
    private void updateEmptyView() {
        int visibility =
                bookAdapter == null ||
                        bookAdapter.getData() == null ||
                        bookAdapter.getData().size() == 0?
                View.INVISIBLE : View.VISIBLE;
        emptyTextView.setVisibility(visibility);
    }

    /**
     * A new dialog is built only when none is showing, so repeated network callbacks do not stack
     * prompts; VdsAgent reports the shown dialog to the analytics SDK.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            downloadDialog = DialogFactory.createTitleDialog(getActivity(), getString(R.string.zipDownloadDialogContentText), clickListener);
            TitleDialog dialog = downloadDialog;
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        }
    }

    /**
     * Only status updates targeting -1 concern the header: enabled maps to state 3, disabled to
     * state 2.
     */
    private void observeBookStatus() {
        bookListViewModel.getSelectBookState().observe(this, status->{
            if(status==null||status.getTarget()!=-1){
                return;
            }
            if(status.isEnabled()){
                DownloadStateHelper.Companion.setDownloadState(3, downloadStateTextView);
            }else{
                DownloadStateHelper.Companion.setDownloadState(2, downloadStateTextView);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Undoes the receiver and EventBus registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        if (netStatusReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(netStatusReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is destroyed when MyBookActivity replaces this fragment, so any running
        // download is paused when leaving this page.
        DownloadManager.getInstance().pause();
    }
    /**
     * Holds the last dialog shown; onSavePlanResult reads it to decide on toasts and dismissal.
     */
    ChangeStudyPlanDialog studyPlanDialog;


    /**
     * The dialog is skipped when the activity is gone or finishing. Its display and any plan
     * change are both tracked with the source "book-manager", and saving goes through
     * bookViewModel, whose flag LiveData then calls onSavePlanResult.
     */
    private void showStudyPlanDialog(int bookId, int currentCount, int planCount, boolean needAverageOvertimeMinute,int averageOvertimeMinute) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            EventTracker eventTracker = new EventTracker();
            String id = String.valueOf(bookId);
            studyPlanDialog = new ChangeStudyPlanDialog(getActivity(), bookViewModel, id, currentCount, planCount, needAverageOvertimeMinute,averageOvertimeMinute);
            studyPlanDialog.setResultListener(o -> {
                eventTracker.onPlanChanged(id, o, "book-manager");
            });
            eventTracker.onPlanDialogShown(id, "book-manager");
            studyPlanDialog.show();
        }
    }

    /**
     * Receives BookItem events on the main thread, and remaining words are computed as for the
     * header, total minus learned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openChangePlanDialog(ManageBookAdapter.BookItem bookItem) {
        int bookId = bookItem.getBookId();
        int totalCount = bookItem.getTotalCount();
        int planCount = bookItem.getPlanCount();
        int currentCount = totalCount -bookItem.getLearnedCount();
        int averageOvertimeMinute =(null==bookItem.getBookInfo().getAverageOvertimeMinute())?0:bookItem.getBookInfo().getAverageOvertimeMinute();
        showStudyPlanDialog(bookId, currentCount, planCount, averageOvertimeMinute);
    }

    /**
     * Translates DownloadManager callbacks into values on the view model's LiveData; because it
     * uses setValue, the callbacks must arrive on the main thread.
     */
    public static class DownloadCallback implements DownloadManager.DownloadListener{
        DownLoadResourceViewModel downloadViewModel;

        public DownloadCallback(DownLoadResourceViewModel downloadViewModel) {
            this.downloadViewModel = downloadViewModel;
        }

        @Override
        public void onCompleted(int type, BookInfo bookInfo, String path, BaseDownloadTask task) {
            downloadViewModel.getProgressLiveData().setValue(new DownLoadResourceViewModel.DownloadState(type,100f));
            if(!TextUtils.isEmpty(path)&& bookInfo !=null) {
                // The handler brings work back to the main thread, where LiveData setValue and
                // addSource must be called.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable saveRecord = () -> {
                // The record query is attached as a source of the complete mediator so it is
                // observed. Its first value is updated or created and inserted, and success is
                // emitted before the source is removed so later database changes do not repeat
                // this.
                LiveData<DownloadRecord>downloadRecord = NnycApplicationLike.Companion.getDownloadDao().getRecord(LocalSettings.BookConfig.getUserId(), String.valueOf(bookInfo.getBookId()));
                downloadViewModel.getCompleteLiveData().addSource(downloadRecord, record->{
                    if (record == null) {
                        record = new DownloadRecord();
                        record.setBookId(String.valueOf(bookInfo.getBookId()));
                        record.setCoverUrl(String.valueOf(bookInfo.getCoverUrl()));
                        record.setLearnedCount(String.valueOf(bookInfo.getLearnedCount()));
                        record.setBookName(String.valueOf(bookInfo.getBookName()));
                        record.setWordCount(String.valueOf(bookInfo.getWordCount()));
                        record.setUserId(LocalSettings.BookConfig.getUserId());
                    }
                    // An existing record is marked downloaded too, and it stores the task id of
                    // this download.
                    record.setDownloaded(true);
                    record.setTaskId(task.getId());
                    List<DownloadRecord> downloadRecords = new ArrayList<>();
                    downloadRecords.add(record);
                    NnycApplicationLike.Companion.getDownloadDao().insert(downloadRecords);
                    downloadViewModel.getCompleteLiveData().setValue(new Pair(type,true));
                    downloadViewModel.getCompleteLiveData().removeSource(downloadRecord);
                });
                };

                //解压下载的文件后删除压缩包，解压成功后再保存下载记录
                ThreadUtils.execute(() -> {
                    try {
                        // The archive is deleted only after unzipping into the path succeeds. Any
                        // exception skips the deletion and the record, and posts a failure for
                        // this position.
                        ZipUtils.INSTANCE.unZip(task.getTargetFilePath(), path);
                        FileUtils.INSTANCE.deleteFile(task.getTargetFilePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainHandler.post(() -> downloadViewModel.getCompleteLiveData().setValue(new Pair(type,false)));
                        return;
                    }
                    // The record is saved only on the success path, after unzipping.
                    mainHandler.post(saveRecord);
                });
            }

        }

        @Override
        public void onFailed(int type, BookInfo bookInfo, String path) {
            downloadViewModel.getCompleteLiveData().setValue(new Pair(type,false));
            FileDownloader.getImpl().pauseAll();
        }

        @Override
        public void onPaused(int type, BookInfo bookInfo, String path) {
            downloadViewModel.getPauseLiveData().setValue(new Pair(type, true));
        }

        @Override
        public void onProgress(int type, BookInfo bookInfo, String path, float progress) {
            DownLoadResourceViewModel.DownloadState state = new DownLoadResourceViewModel.DownloadState(type,progress);
            downloadViewModel.getProgressLiveData().setValue(state);
        }
    }
}
