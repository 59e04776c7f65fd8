/*
 * Shows a yes/no prompt telling the user no bank card is bound. Either answer pushes a new
 * fragment onto the given HomeActivity and then closes the dialog.
 */
package com.braneza.android.util;

import com.braneza.android.activity.HomeActivity;
import com.braneza.android.fragment.AccountFragment;
import com.braneza.android.fragment.BindBankCardFragment;
import com.fenrania.library.widget.SADialog;

public class DialogUtil {

    public static void showNobindDialog(final HomeActivity context) {
        final SADialog dialogBind = new SADialog(context);
        dialogBind.setMessage("您还没有绑定银行卡,无法进行当前操作,是否绑定银行卡?");
        dialogBind.setButton("是");
        dialogBind.setOnButtonClickListener(new SADialog.OnButtonClickListener() {
            @Override
            public void onClick(SADialog dialog) {
                BindBankCardFragment bankCardFragment=new BindBankCardFragment();
                // Yes leads to a new BindBankCardFragment; the dialog is dismissed only after the
                // push.
                context.pushFragment(bankCardFragment, false);
                dialog.dismiss();
            }
        });
        dialogBind.setButton2("否");
        dialogBind.setOnButton2ClickListener(new SADialog.OnButton2ClickListener() {
            @Override
            public void onClick(SADialog dialog) {
                // No sends the user to a fresh AccountFragment instead of just closing, so the
                // current operation is abandoned either way.
                AccountFragment accountFragment=new AccountFragment();
                context.pushFragment(accountFragment, false);
                dialog.dismiss();
            }
        });
        dialogBind.show();
    }
}
