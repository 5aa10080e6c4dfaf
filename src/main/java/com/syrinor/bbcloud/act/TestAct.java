/*
 * Shows an AutoFlowLayout backed by a ContactorEmailAdapter and, one second after creation, fills
 * it with ten sample contactors whose display names range from two characters to a very long one,
 * so wrapping across rows can be seen.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.ContactorEmailAdapter;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.widget.AutoFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TestAct extends BaseActivity {

    AutoFlowLayout aflContent;
    ContactorEmailAdapter contactorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);
        init();
    }

    private void init() {
        aflContent = (AutoFlowLayout) findViewById(R.id.aflContent);
        contactorAdapter = new ContactorEmailAdapter(this);
        aflContent.setAdapter(contactorAdapter);
        // The handler is created on the main thread during onCreate, so setData runs on the UI
        // thread 1000 ms later; the message value 0 is not inspected.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setData();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    private void setData() {
        List<ShareContactor> contactors = new ArrayList<>();
        contactors.add(new ShareContactor(new Owner("user@mail.example", "张三标题很长很长很长张三标题很长很长很长张三标题很长很长很长")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "李四")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "猜猜")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "ok")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "123")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "456")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "不知道")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "马尔扎哈")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "尼古拉斯.凯奇")));
        contactors.add(new ShareContactor(new Owner("user@mail.example", "无极..无极剑圣.易大师")));
        // Data goes to the adapter first, and refresh then makes the flow layout rebuild from it.
        contactorAdapter.setDatas(contactors);
        aflContent.refresh();
    }

}
