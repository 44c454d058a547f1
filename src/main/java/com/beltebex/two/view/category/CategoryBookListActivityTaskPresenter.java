/*
 * Sends the view's two requests as JSON POST bodies through HttpUtils and relays each outcome to
 * the view. A response body is parsed with Gson into the matching response entity. A failure is
 * passed on as null with its message and noNetwork false, and a missing network as null with
 * noNetwork true. The constructor registers the presenter with the view, so creating it is all
 * that is needed to connect the two.
 */
package com.beltebex.two.view.category;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;
import com.beltebex.two.entity.category.EntityRequestFilterBook;
import com.beltebex.two.entity.category.EntityResponseFilter;
import com.beltebex.two.entity.category.EntityResponseFilterBook;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class CategoryBookListActivityTaskPresenter implements CategoryBookListActivityTaskContract.PresenterInterface {
    private CategoryBookListActivityTaskContract.ViewInterface viewInterface;

    /**
     * setPresenter runs before this constructor returns, so the view must be ready to take the
     * presenter at that point.
     */
    public CategoryBookListActivityTaskPresenter(CategoryBookListActivityTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getBookFilters() {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("book/filters_new/"), getBookFiltersJson(), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                // Parsing happens on the thread that delivers the response; the view moves its own
                // work to the UI thread.
                viewInterface.resultOfGetBookFilters(new Gson().fromJson(responseJson, EntityResponseFilter.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfGetBookFilters(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfGetBookFilters(null, message, true);
            }
        });
    }

    private String getBookFiltersJson()
    {
        // The filter request sends only the fields of a fresh BaseHttpRequestEntity.
        BaseHttpRequestEntity baseHttpRequestEntity = new BaseHttpRequestEntity();
        return new Gson().toJson(baseHttpRequestEntity);
    }

    @Override
    public void getCategoryBooks(String category_id, String category_name, String alphabetic, String year, String status, String sort, int page, int page_size) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("book/category_books/"), getCategoryBooksJson(category_id, category_name, alphabetic, year, status, sort, page, page_size), new HttpResponseListener() {
            @Override
            public void onResponse(String responseJson) {
                viewInterface.resultOfGetCategoryBooks(new Gson().fromJson(responseJson, EntityResponseFilterBook.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfGetCategoryBooks(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfGetCategoryBooks(null, message, true);
            }
        });
    }

    private String getCategoryBooksJson(String category_id, String category_name, String alphabetic, String year, String status, String sort, int page, int page_size)
    {
        // Copies every argument into the request entity. Gson's default serializer leaves null
        // fields out, so unset filters are absent from the JSON.
        EntityRequestFilterBook categoryBooksRequestEntity = new EntityRequestFilterBook();
        categoryBooksRequestEntity.setCategory_id(category_id);
        categoryBooksRequestEntity.setCategory_name(category_name);
        categoryBooksRequestEntity.setAlphabetic(alphabetic);
        categoryBooksRequestEntity.setYear(year);
        categoryBooksRequestEntity.setStatus(status);
        categoryBooksRequestEntity.setSort(sort);
        categoryBooksRequestEntity.setPage(page);
        categoryBooksRequestEntity.setPage_size(page_size);

        return new Gson().toJson(categoryBooksRequestEntity);
    }

}
