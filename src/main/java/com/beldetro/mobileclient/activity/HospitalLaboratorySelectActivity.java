/*
 * Text input page for a hospital laboratory entry that adds a history of earlier entries. It
 * reuses InputActivity's options, edit field and confirm logic but forces its own layout. A
 * history list loaded from HistoryStore sits below the field; confirming saves non-empty input to
 * the store, and tapping an entry copies its text into the field and confirms it. The store is
 * opened in onCreate and closed in onDestroy.
 */
package com.beldetro.mobileclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import adapter.HistoryAdapter;
import bean.ContactHistoryItem;
import store.HistoryStore;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.DividerItemDecoration;

/**
 * 医院检验化验选择页面
 *
 */
public class HospitalLaboratorySelectActivity extends InputActivity implements View.OnClickListener, HistoryAdapter.HistoryItemListener {

    private  RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    HistoryStore historyStore;
    HistoryAdapter historyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // recyclerView is assigned in initViews, so that must have run by the time super.onCreate
        // returns for setAdapter below to work.
        super.onCreate(savedInstanceState);
        historyStore=new HistoryStore(this);
        historyAdapter=new HistoryAdapter(historyStore.getHistory());
        recyclerView.setAdapter(historyAdapter);
        // With no history, the title is removed, while the clear button is hidden but keeps its
        // space in the layout.
        if(historyAdapter.getItemCount()<1) {
            findViewById(R.id.tv_history_record_title).setVisibility(View.GONE);
            findViewById(R.id.bt_clear_history).setVisibility(View.INVISIBLE);
        }
        historyAdapter.setHistoryItemListener(this);
        findViewById(R.id.bt_clear_history).setOnClickListener(new ClearHistoryClickListener(this));
    }

    public static void startForResult(Fragment fragment, int requestCode, InputOptions options) {
        Intent intent = new Intent(fragment.getActivity(),HospitalLaboratorySelectActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_input_hospital_laboratory);
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.input_recyclerView);
        //为了提高性能，如果我们确定改变内容布局的大小不会影响 RecyclerView 的宽或高
        // 可以调用此方法帮助 RecyclerView 优化内部操作
        recyclerView.setHasFixedSize(true);
        //添加分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        //设置布局管理器
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onClick(View v) {
        // The parent shows a hint toast for empty input, or sets the result and finishes; the
        // input is saved to history only after that, and only when non-empty.
        super.onClick(v);
        if(!TextUtils.isEmpty(inputText)){
            ContactHistoryItem contactHistoryItem=new ContactHistoryItem(inputText);
            historyStore.save(contactHistoryItem);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        historyStore.close();
    }

    @Override
    public void onHistoryItemClick(View view, ContactHistoryItem item) {

        // The entry is taken from the view's tag, not the item argument; empty text leaves the
        // field as it is before confirming.
        ContactHistoryItem tagged = (ContactHistoryItem) view.getTag();
        if(!TextUtils.isEmpty(tagged.text)){
            editText.setText(tagged.text);
        }
        onClick(view);
    }
}
