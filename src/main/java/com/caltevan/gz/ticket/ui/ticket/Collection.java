/*
 * Shows the user's favorites in pages of 10 with pull-to-refresh and load-more, and lets the user
 * select entries in edit mode and remove them in one request. getAllCollection sends the page in
 * pageNo, and the callback posts message 0 (page data), 1 (removal done) or -1 (error) to
 * handMessage. isRefresh decides whether a page replaces or extends collections, and loadedPages
 * records the last page received. The loading flag blocks a second fetch until handMessage clears
 * it, and load-more is enabled only while the server's count exceeds the items held.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.CollectionAllResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.item.CollectionItem;
import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Collection extends BaseActivity {
    @BindView(R.id.favorite_list)
    RefreshListView listView;
    @BindView(R.id.favorite_cancel)
    TextView cancel;
    @BindView(R.id.menu)
    TextView menu;
    @BindView(R.id.favorite_list_no_data)
    LinearLayout noFavorite;
    @BindView(R.id.favorite_title)
    Title title;
    @BindView(R.id.favorite_root_layout)
    LinearLayout rootLayout;

    private CollectionItem adapter;
    private List<CollectionAllResult.Collection> collections = new ArrayList<>();
    /**
     * Set from the adapter when removal is requested, and used again when removal succeeds to drop
     * those items locally.
     */
    private List<CollectionAllResult.Collection> selectedItems;
    private boolean isEditMode = false;
    private String openId;
    /**
     * Last page merged into collections; pageNo is the page being requested.
     */
    private int loadedPages = 1;
    private int pageNo = 1;
    /**
     * True from request start until handMessage runs; getAllCollection returns at once while it is
     * set, so a pull during a fetch is ignored.
     */
    private boolean loading = false;
    /**
     * True for page-1 reloads, in which case the next response replaces collections instead of
     * appending to them.
     */
    private boolean isRefresh = true;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.favorite);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);
        title.init("我的收藏", this);
        menu.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setupList();
    }

    private void setupList() {
        // openId identifies the user in every fetch.
        openId = MyApplication.getInstance().getUserInfo().getOpenId();
        getAllCollection();
        // Load-more stays off until the first response compares the count.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new RefreshListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                isRefresh = true;
                getAllCollection();
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded; loadedPages moves when it arrives.
                pageNo = loadedPages + 1;
                isRefresh = false;
                getAllCollection();
            }
        });
    }

    public void getAllCollection() {
        if (loading)
            return;

        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "10");
        new HttpRequest().getAllCollection(params, new RequestCallBack<CollectionAllResult>() {
            @Override
            public void onResult(CollectionAllResult result, int code, String msg) {
                if (code == 1) {
                    sendMessage(0, result);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    private void updateEditMode() {
        if (isEditMode) {
            cancel.setVisibility(View.VISIBLE);
            menu.setText("完成");
            // Edit mode turns off both pulls so the list cannot reload under the selection;
            // leaving it turns both back on.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
        } else {
            cancel.setVisibility(View.GONE);
            menu.setText("编辑");
            listView.setPullLoadEnable(true);
            listView.setPullRefreshEnable(true);
        }
        adapter.setChoice();
        rootLayout.invalidate();
    }

    @Override
    protected void handMessage(int msgCode, Object res) {
        if (msgCode == -1) {
            Toast.showShortToast(this, res.toString());
        } else if (msgCode == 0) {
            CollectionAllResult result = (CollectionAllResult) res;
            // Empty data shows the no-favorite view only for the very first page or a refresh; an
            // empty later page takes the else branch and keeps the list shown.
            if (result.getData().size() == 0 && ((loadedPages == 1 && pageNo == 1) || isRefresh)) {
                noFavorite.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                title.init("我的收藏", this);
            } else {
                if (noFavorite.getVisibility() == View.VISIBLE || (loadedPages == 1 && pageNo == 1)) {
                    noFavorite.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    title.initAdvertDetail("我的收藏", this);
                }
                // Reached for every page except an empty first page or refresh, so loadedPages
                // becomes the page just received.
                loadedPages = pageNo;
            }

            // A refresh discards old items before the new page is added and resets loadedPages to
            // 1.
            if (isRefresh){
                collections.clear();
                loadedPages = 1;
            }

            for (int i = 0; i < result.getData().size(); i++) {
                collections.add(result.getData().get(i));
            }

            // With a count of "25", pages 1 and 2 leave 20 items and load-more on; page 3 brings
            // 25 and turns it off.
            if (Integer.parseInt(result.getCount()) > collections.size()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            // A new adapter is built over collections for every page, and the edit toggle waits
            // for one to exist.
            adapter = new CollectionItem(this, collections, R.layout.item_favorite);
            listView.setAdapter(adapter);
        } else if (msgCode == 1) {
            Toast.showShortToast(this, "取消收藏成功");
            // selectedItems still holds what the cancel click sent.
            collections.removeAll(selectedItems);
            adapter.setData(collections);
            adapter.notifyDataSetChanged();

            // When removal empties the list, page 1 is fetched again.
            if(collections.size() == 0){
                pageNo = 1;
                loadedPages = 1;
                getAllCollection();
            }
        }

        // Both pull indicators stop and loading clears after every message, errors included.
        listView.stopRefresh();
        listView.stopLoadMore();
        loading = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 from the opened screen is passed on to this screen's caller; this screen
        // finishes for any result.
        if (resultCode == 20) {
            setResult(20, new Intent(this, Main.class));
        }
        this.finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.favorite_cancel:
                String collectionId = "";
                // Selected ids are joined with commas, so ids 3, 7 and 9 give "3,7,9"; with none
                // selected, only a toast is shown.
                selectedItems = adapter.getDeleteList();
                if (selectedItems.size() > 0) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        collectionId += selectedItems.get(i).getId();
                        if (i != selectedItems.size() - 1)
                            collectionId += ",";
                    }
                    updateBatchCollection(collectionId);
                } else {
                    Toast.showShortToast(this, "请至少选择一个产品");
                }
                break;
            case R.id.menu:
                // The edit toggle does nothing until a first page has created the adapter.
                if (adapter == null)
                    break;
                isEditMode = !isEditMode;
                updateEditMode();
                break;
            default:
                break;
        }
    }

    /**
     * 批量取消收藏，collectionId 为以逗号分隔的收藏 id
     */
    public void updateBatchCollection(String collectionId) {
        Map<String, String> params = new HashMap<>();
        params.put("collectionId", collectionId);
        new HttpRequest().updateBatchCollection(params, new RequestCallBack<String>() {
            @Override
            public void onResult(String res, int code, String msg) {
                if (code == 1)
                    sendMessage(1, res);
                else
                    sendMessage(-1, msg);
            }
        });
    }
}
