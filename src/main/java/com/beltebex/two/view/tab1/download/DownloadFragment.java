/*
 * Keeps bookList filled from DBUtils and shows it through the inner DownloadBookAdapter, which
 * reads the fragment's list directly. loadBooks empties and refills that one list in place and
 * notifies, so adapter and fragment never hold different lists. The fragment listens on EventBus
 * only between onResume and onPause. An event posted while paused is missed, but the next resume
 * reloads anyway.
 */
package com.beltebex.two.view.tab1.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.base.CustomRecyclerItemDecoration;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.EventBusDownloadAll;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.view.download.task.DownloadTaskListActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab 1's third page: the books stored for offline reading in the current language, each with its
 * downloaded and chosen chapter counts. A tap opens the book's download tasks. The list is read
 * again on every resume and when DownloadService reports that all downloads are done.
 */
public class DownloadFragment extends BaseFragment {
    @BindView(R.id.download_list)
    RecyclerView downloadList;
    /**
     * Never reassigned, only cleared and refilled, because the adapter indexes this same list.
     */
    private ArrayList<BookInfoRealmEntity> bookList = new ArrayList<>();
    private DownloadBookAdapter adapter;

    public static DownloadFragment getInstance() {
        return new DownloadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        // Binds to the inflated view before returning, so downloadList is set when onViewCreated
        // runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        downloadList.addItemDecoration(new CustomRecyclerItemDecoration(getActivity(), getResources(),
                R.color.split_line_color, R.dimen.split_line_size, LinearLayoutManager.VERTICAL));
        // The adapter exists from here on; onResume, which calls loadBooks and so
        // notifyDataSetChanged, runs only after onViewCreated.
        adapter = new DownloadBookAdapter(getActivity());
        downloadList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        loadBooks();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the register in onResume, so each resume can register again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode runs this on the main thread, whatever thread posted the event, so the adapter is
     * notified there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusDownloadAll eventBusDownloadAll) {
        loadBooks();
    }

    private void loadBooks() {
        // An empty result leaves no rows.
        bookList.clear();
        bookList.addAll(DBUtils.getInstance().getDownloadBookInfo());
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner, not static, so it reads the fragment's bookList and calls the fragment's
     * startActivity.
     */
    class DownloadBookAdapter extends RecyclerView.Adapter<DownloadBookAdapter.BookViewHolder> {
        private Context context;

        DownloadBookAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download_book, parent, false));
        }

        @Override
        public void onBindViewHolder(BookViewHolder holder, int position) {
            final BookInfoRealmEntity book = bookList.get(position);
            holder.cover.setImageURI(book.getCoverPath());
            holder.name.setText(book.getBookName());
            // The bar's maximum is the chosen chapter count and its progress the downloaded count.
            // For example, 40 chosen and 10 downloaded fill a quarter of the bar, and the text
            // formats download_progress with 10 and 40.
            holder.progressBar.setMax(book.getTotalNumberOfSelected());
            holder.progressBar.setProgress(book.getTotalNumberOfDownloaded());
            holder.progress.setText(context.getString(R.string.download_progress,
                    book.getTotalNumberOfDownloaded(), book.getTotalNumberOfSelected()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DownloadTaskListActivity.class);
                    // DownloadTaskListActivity receives the book under the extra key "bookId".
                    intent.putExtra("bookId", book.getBookId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's list, so the rows follow each loadBooks.
            return bookList.size();
        }

        class BookViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView cover;
            TextView name;
            ProgressBar progressBar;
            TextView progress;

            BookViewHolder(View itemView) {
                super(itemView);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.download_cover);
                name = (TextView) itemView.findViewById(R.id.download_name);
                progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress_bar);
                progress = (TextView) itemView.findViewById(R.id.download_progress);
            }
        }
    }
}
