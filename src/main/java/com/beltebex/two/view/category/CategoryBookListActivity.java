/*
 * Shows one category's books as a paged vertical list under four horizontal filter rows
 * (alphabetic, year, status and sort), with pull-to-refresh. On create it binds the views and
 * reads the category and any preset filters from the launching Intent. It then creates the
 * presenter, which registers itself through setPresenter, and fetches the filter options. Once
 * those arrive it fills the filter rows and asks for the first page of books. Filter taps,
 * pull-to-refresh and scrolling near the end all go through getBooks, which holds back a new book
 * request while one is pending, using isLoading and refreshPending. Each result reaches the
 * activity through a presenter callback and is applied on the UI thread.
 */
package com.beltebex.two.view.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.category.EntityFilterBookInfo;
import com.beltebex.two.entity.category.EntityFilterItem;
import com.beltebex.two.entity.category.EntityFilterType;
import com.beltebex.two.entity.category.EntityResponseFilter;
import com.beltebex.two.entity.category.EntityResponseFilterBook;
import com.beltebex.two.entity.category.EventStartBookInfoFromList;
import com.beltebex.two.view.book.BookInfoActivity;

import java.util.ArrayList;

public class CategoryBookListActivity extends BaseActivity implements CategoryBookListActivityTaskContract.ViewInterface, OnListBookClickListener, OnBookFilterClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.custom_toolbar)
    Toolbar toolbar;
    @BindView(R.id.filter_alphabetic)
    RecyclerView filterAlphabetic;
    @BindView(R.id.filter_year)
    RecyclerView filterYear;
    @BindView(R.id.filter_status)
    RecyclerView filterStatus;
    @BindView(R.id.filter_sort)
    RecyclerView filterSort;
    @BindView(R.id.filter_books)
    RecyclerView filterBooks;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Assigned by setPresenter from inside the presenter's constructor in onCreate, so it is null
     * until then.
     */
    private CategoryBookListActivityTaskContract.PresenterInterface presenterInterface;
    private Unbinder unbinder;

    /**
     * Sent with every book request. Category id and name come from Intent extras and are null if
     * the extra is absent.
     */
    private String category_id;
    private String category_name;
    /**
     * Selected filter keys, changed by onFilterClick and passed to getCategoryBooks. Year and sort
     * start null because no extra presets them.
     */
    private String alphabetic;
    private String year;
    private String status;
    private String sort;

    /**
     * Backing lists handed to the adapters in initView. Each response refills them in place with
     * clear and addAll.
     */
    private ArrayList<EntityFilterItem> alphabeticType = new ArrayList<>();
    private ArrayList<EntityFilterItem> yearType = new ArrayList<>();
    private ArrayList<EntityFilterItem> statusType = new ArrayList<>();
    private ArrayList<EntityFilterItem> sortType = new ArrayList<>();
    private ArrayList<EntityFilterBookInfo> entityFilterBookInfoArrayList = new ArrayList<>();
    private AdapterAlphabetic adapterAlphabetic;
    private AdapterYear adapterYear;
    private AdapterStatus adapterStatus;
    private AdapterSort adapterSort;
    private AdapterFilterBookList adapterFilterBookList;
    /**
     * Next page to append. A refresh result resets it to 1 and every successful result adds one,
     * so after a refresh it is 2, and after one scroll load it is 3.
     */
    private int page = 1;
    /**
     * True means the next getBooks asks for page 1 and its result replaces the list; false means
     * the result is appended. It starts true so the first load replaces.
     */
    private boolean isRefresh = true;
    /**
     * True while a filter or book request is pending. It blocks further book requests until the
     * result callback clears it.
     */
    private boolean isLoading = false;
    /**
     * Set when a refresh was asked for while a request was pending, so it runs once that result
     * arrives.
     */
    private boolean refreshPending = false;

    @Override
    protected void onDestroy() {
        // Null if onCreate never reached bind. Unbinding nulls the bound views, which is how the
        // result callbacks detect a destroyed activity.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_book_list);
        // Must come before initView, which uses every bound view.
        unbinder = ButterKnife.bind(this);
        category_id = getIntent().getStringExtra("category_id");
        category_name = getIntent().getStringExtra("category_name");
        // These two extras preselect their filter rows; a missing extra gives null, which counts
        // as no preset.
        status = getIntent().getStringExtra("status");
        alphabetic = getIntent().getStringExtra("alphabetic");
        // The constructor calls setPresenter, so presenterInterface is set before initData uses
        // it.
        new CategoryBookListActivityTaskPresenter(this);
        // initView creates the adapters that the filter result later fills, so it must run first.
        initView();
        initData();
    }

    private void initView()
    {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.category_title);
        }

        swipeRefreshLayout.setOnRefreshListener(this);

        filterAlphabetic.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false));
        // Only the alphabetic and status adapters receive a preset key; year and sort get none.
        adapterAlphabetic = new AdapterAlphabetic(alphabeticType, alphabetic, this);
        filterAlphabetic.setAdapter(adapterAlphabetic);

        filterYear.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false));
        adapterYear = new AdapterYear(yearType, this);
        filterYear.setAdapter(adapterYear);

        filterStatus.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false));
        adapterStatus = new AdapterStatus(statusType, status, this);
        filterStatus.setAdapter(adapterStatus);

        filterSort.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false));
        adapterSort = new AdapterSort(sortType, this);
        filterSort.setAdapter(adapterSort);

        filterBooks.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.VERTICAL, false));
        adapterFilterBookList = new AdapterFilterBookList(entityFilterBookInfoArrayList, this);
        filterBooks.setAdapter(adapterFilterBookList);
        filterBooks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The next page is asked for once scrolling stops within five rows of the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 5) {
                    // A scroll load appends the next page. With 20 rows loaded, position 15 is the
                    // first that qualifies (20 minus 5), and page is then used as it stands.
                    isRefresh = false;
                    getBooks();
                }
            }
        });
    }

    private void initData()
    {
        // Marks the filter request as pending, so a scroll or refresh made before the filters
        // arrive is held back by getBooks.
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        presenterInterface.getBookFilters();
    }

    @Override
    public void setPresenter(CategoryBookListActivityTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Override
    public void resultOfGetBookFilters(final EntityResponseFilter entityResponseFilter, String message, boolean noNetwork)
    {
        // Views and shared fields are touched only on the UI thread, whatever thread delivers this
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views are null once onDestroy has unbound them.
                if (swipeRefreshLayout == null) {
                    return;
                }
                // Cleared before the getBooks call at the end, which would otherwise drop its own
                // request.
                isLoading = false;
                // Null means failure or no network: the spinner stops and no book request follows.
                if (entityResponseFilter == null) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Only an error_code of "success" fills the rows; anything else just stops the
                    // spinner.
                    if ("success".equals(entityResponseFilter.getError_code())) {
                        // Clearing all four lists first makes a repeated response replace the rows
                        // instead of adding to them.
                        alphabeticType.clear();
                        adapterAlphabetic.notifyDataSetChanged();
                        yearType.clear();
                        adapterYear.notifyDataSetChanged();
                        statusType.clear();
                        adapterStatus.notifyDataSetChanged();
                        sortType.clear();
                        adapterSort.notifyDataSetChanged();

                        for (EntityFilterType entityFilterType : entityResponseFilter.getList())
                        {
                            if ("alphabetic".equals(entityFilterType.getType()))
                            {
                                // Each row opens with an extra item built from the type name,
                                // ahead of the server's items. With no preset key, that first item
                                // is the one selected.
                                alphabeticType.add(new EntityFilterItem(entityFilterType.getType(), entityFilterType.getType()));
                                alphabeticType.addAll(entityFilterType.getData());
                                if (TextUtils.isEmpty(alphabetic))
                                {
                                    if (alphabeticType.size() > 0)
                                    {
                                        adapterAlphabetic.setSelectedFilter(alphabeticType.get(0).getKey());
                                    }
                                }
                                else
                                {
                                    // With a preset key, the row scrolls to each item whose key
                                    // matches it. When nothing matches, the row does not scroll.
                                    for (int i = 0; i < alphabeticType.size(); i++)
                                    {
                                        if (alphabetic.equals(alphabeticType.get(i).getKey()))
                                        {
                                            filterAlphabetic.scrollToPosition(i);
                                        }
                                    }
                                }
                                adapterAlphabetic.notifyDataSetChanged();
                            }
                            else if ("year".equals(entityFilterType.getType()))
                            {
                                yearType.add(new EntityFilterItem(entityFilterType.getType(), entityFilterType.getType()));
                                yearType.addAll(entityFilterType.getData());
                                // Empty unless a year was already picked, so the leading item is
                                // selected. Types other than the four names are ignored.
                                if (TextUtils.isEmpty(year)) {
                                    if (yearType.size() > 0) {
                                        adapterYear.setSelectedFilter(yearType.get(0).getKey());
                                    }
                                }
                                adapterYear.notifyDataSetChanged();
                            }
                            else if ("status".equals(entityFilterType.getType()))
                            {
                                statusType.add(new EntityFilterItem(entityFilterType.getType(), entityFilterType.getType()));
                                statusType.addAll(entityFilterType.getData());
                                if (TextUtils.isEmpty(status)) {
                                    if (statusType.size() > 0) {
                                        adapterStatus.setSelectedFilter(statusType.get(0).getKey());
                                    }
                                }
                                adapterStatus.notifyDataSetChanged();
                            }
                            else if ("sort".equals(entityFilterType.getType()))
                            {
                                sortType.add(new EntityFilterItem(entityFilterType.getType(), entityFilterType.getType()));
                                sortType.addAll(entityFilterType.getData());
                                if (TextUtils.isEmpty(sort)) {
                                    if (sortType.size() > 0) {
                                        adapterSort.setSelectedFilter(sortType.get(0).getKey());
                                    }
                                }
                                adapterSort.notifyDataSetChanged();
                            }
                        }
                        // isRefresh starts true, so unless a scroll has cleared it, this asks for
                        // page 1 and replaces the list.
                        getBooks();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    private void getBooks()
    {
        // A call made while a request is pending is dropped, not queued. A dropped refresh runs
        // once the pending result arrives.
        if (!isLoading) {
            isLoading = true;
            // A refresh always sends page 1 and leaves page alone; page is reset only when the
            // result arrives. For example, with page at 3, a refresh sends 1, and its result sets
            // page to 1 and then to 2.
            int requestPage = page;
            if (isRefresh)
            {
                requestPage = 1;
                // This request is itself the refresh, so any deferred refresh is now covered.
                refreshPending = false;
            }
            // Pages hold 20 rows. Filter values that are still null are passed through unchanged.
            presenterInterface.getCategoryBooks(category_id, category_name, alphabetic, year, status, sort, requestPage, 20);
        } else if (isRefresh) {
            refreshPending = true;
        }
    }

    @Override
    public void resultOfGetCategoryBooks(final EntityResponseFilterBook bookListEntity, String message, boolean noNetwork)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views are null once onDestroy has unbound them.
                if (swipeRefreshLayout == null) {
                    return;
                }
                // Cleared first so that the deferred refresh below is not dropped by getBooks.
                isLoading = false;
                // A refresh asked for while this request was pending replaces its result.
                if (refreshPending) {
                    refreshPending = false;
                    isRefresh = true;
                    // The spinner keeps running because the refresh continues with a new request.
                    getBooks();
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // On failure the list and page stay as they were, so the next scroll load asks for
                // the same page again.
                if (bookListEntity != null && "success".equals(bookListEntity.getError_code())) {
                    if (isRefresh)
                    {
                        // The old rows are cleared only when the refreshed rows arrive, so they
                        // stay visible while it loads.
                        entityFilterBookInfoArrayList.clear();
                        adapterFilterBookList.notifyDataSetChanged();
                        page = 1;
                    }
                    entityFilterBookInfoArrayList.addAll(bookListEntity.getList());
                    adapterFilterBookList.notifyDataSetChanged();
                    // page now names the page that the next scroll load will ask for.
                    page++;
                }
            }
        });
    }

    @Override
    public void onFilterClick(String filter, String key)
    {
        // filter names the row and key is the chosen value. An unknown row name changes no value
        // but still reloads.
        if ("alphabetic".equals(filter))
        {
            alphabetic = key;
            adapterAlphabetic.notifyDataSetChanged();
        }
        else if ("year".equals(filter))
        {
            year = key;
            adapterYear.notifyDataSetChanged();
        }
        else if ("status".equals(filter))
        {
            status = key;
            adapterStatus.notifyDataSetChanged();
        }
        else if ("sort".equals(filter))
        {
            sort = key;
            adapterSort.notifyDataSetChanged();
        }
        // Any filter change reloads from page 1 with the spinner showing.
        isRefresh = true;
        swipeRefreshLayout.setRefreshing(true);
        getBooks();
    }

    @Override
    public void onBookClick(EventStartBookInfoFromList eventStartBookInfoFromList) {
        Intent intent = new Intent(this, BookInfoActivity.class);
        // The detail screen receives the book id under "book_id".
        intent.putExtra("book_id", eventStartBookInfoFromList.getBookId());
        startActivity(intent);
    }

    @Override
    public void onRefresh()
    {
        // Takes the same page-1 reload path as a filter tap.
        isRefresh = true;
        swipeRefreshLayout.setRefreshing(true);
        getBooks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; super still gets the event.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
