// Stand-in for the Alibaba IM (YW) chat screen (not served by any registry): a plain screen that
// names the contact.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChattingActivity extends Activity {

    static final String EXTRA_CONTACT_ID = "yw_contact_id";
    static final String EXTRA_GROUP_ID = "yw_group_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView contact = new TextView(this);
        contact.setText(getIntent().getStringExtra(EXTRA_CONTACT_ID)
                + " (" + getIntent().getIntExtra(EXTRA_GROUP_ID, 0) + ")");
        setContentView(contact);
    }
}
