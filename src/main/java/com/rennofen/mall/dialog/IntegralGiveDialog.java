/*
 * Base dialog for a gift result. onCreate inflates the layout, finds the icon, three text lines
 * and two text buttons, wires the clicks, and then copies the icon and every text from the
 * CancelDialogData. A left tap runs onCancel then onCheckOrder, and a right tap runs onConfirm
 * then onBackHome. All four hooks are empty by default, and nothing here dismisses the dialog, so
 * subclasses must override the hooks to act or to close it.
 */
package com.rennofen.mall.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.CancelDialogData;

/**
 *
 * 赠送结果提示框，左右两个按钮由子类处理
 */
public abstract class IntegralGiveDialog extends AlertDialog implements
        View.OnClickListener {

    /**
     * Read only by bindData during onCreate, so it must be non-null by the time the dialog is
     * shown.
     */
    private CancelDialogData data;

    private ImageView icon;
    private TextView infoText, infoTextOne, infoTextTwo, leftButton,
            rightButton;

    protected IntegralGiveDialog(Context context, CancelDialogData data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_integral_give_succ);
        // The order matters: views must be found before listeners are attached or data is bound,
        // or those calls would hit null fields.
        findViews();
        bindListeners();
        bindData();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void bindData() {
        icon.setImageResource(data.getImageRes());
        infoText.setText(data.getInfo());
        infoTextOne.setText(data.getInfoOne());
        infoTextTwo.setText(data.getInfoTwo());
        leftButton.setText(data.getLeftText());
        rightButton.setText(data.getRightText());
    }

    private void findViews() {
        icon = (ImageView) findViewById(R.id.dialog_img);
        infoText = (TextView) findViewById(R.id.dialog_info);
        infoTextOne = (TextView) findViewById(R.id.dialog_info_one);
        infoTextTwo = (TextView) findViewById(R.id.dialog_info_two);
        leftButton = (TextView) findViewById(R.id.dialog_bt_left);
        rightButton = (TextView) findViewById(R.id.dialog_bt_right);
    }

    /**
     * Public and not final, so a subclass can override this entry point outright and replace the
     * two-hook sequence.
     */
    public void onRightClick() {
        onConfirm();
        onBackHome();
    }

    public void onLeftClick() {
        onCancel();
        onCheckOrder();
    }

    public void onConfirm() {}
    public void onCancel() {}
    public void onBackHome() {}
    public void onCheckOrder() {}

    @Override
    public void onClick(View v) {
        // Only the two text buttons are registered with this listener, so any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.dialog_bt_left:
                onLeftClick();
                break;
            case R.id.dialog_bt_right:
                onRightClick();
                break;
        }
    }
}
