/*
 * A popup for reporting a playback problem. The user picks one of four reasons with check boxes
 * and may type extra text. Once the content is inflated, the views are looked up and the check
 * listeners are bound. These listeners make the four boxes act as a single choice and record a
 * reason code from 101 to 104. Submit hands the code and text to the ReportListener and dismisses
 * the popup, and showPopup displays it centred.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evvenix.anzoplayer.R;

import java.util.List;

public class ErrorReportController extends APopupController {


    /**
     * Receives the recorded reason code (101 to 104) and the text of the other-reason field, which
     * may be an empty string.
     */
    public static interface ReportListener
    {
        public void onReport(Integer reasonCode,String reason);
    }

    private List<Error> errors;

    CheckBox reasonCheckBox1;
    CheckBox reasonCheckBox2;
    CheckBox reasonCheckBox3;
    CheckBox reasonCheckBox4;


    private ReportListener reportListener;

    /**
     * Starts at the first box's code, so a submit without touching any box reports 101.
     */
    int reasonCode=101;

    public ErrorReportController(Context context)
    {
        super(context);
    }

    @Override
    public void initLayoutName()
    {
        this.layoutName = "mediacontroller_error_report";
    }

    @Override
    public void onContentInflated(View root)
    {

        final EditText otherReasonEdit=(EditText) root.findViewById(R.id.other_reason);
        Button submit = (Button) root.findViewById(R.id.submit);
        reasonCheckBox1=(CheckBox) root.findViewById(R.id.feekback_1);
        reasonCheckBox2=(CheckBox) root.findViewById(R.id.feekback_2);
        reasonCheckBox3=(CheckBox) root.findViewById(R.id.feekback_3);
        reasonCheckBox4=(CheckBox) root.findViewById(R.id.feekback_4);

        // Must run after the four findViewById calls above, because it dereferences every box
        // field.
        bindCheckListeners();

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, the click is ignored and the popup stays open.
                if(reportListener!=null){
                    reportListener.onReport(reasonCode,otherReasonEdit.getText().toString());
                    dismiss();
                }
            }
        });

    }

    private void bindCheckListeners()
    {
        reasonCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Detaches all four listeners before unchecking the other boxes. Otherwise each
                // setChecked(false) would fire that box's listener, overwrite reasonCode and
                // recurse. The listeners are reattached afterwards. This handler runs on any
                // change, including unchecking this box by tapping it again, and still records 101
                // in that case.
                clearCheckListeners();
                reasonCheckBox2.setChecked(false);
                reasonCheckBox3.setChecked(false);
                reasonCheckBox4.setChecked(false);
                bindCheckListeners();
                reasonCode=101;

            }
        });


        reasonCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                clearCheckListeners();

                reasonCheckBox1.setChecked(false);
                reasonCheckBox3.setChecked(false);
                reasonCheckBox4.setChecked(false);

                bindCheckListeners();

                // Codes follow box order: box 1 gives 101, and so on up to box 4, which gives 104.
                reasonCode=102;
            }
        });


        reasonCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                clearCheckListeners();

                reasonCheckBox2.setChecked(false);
                reasonCheckBox1.setChecked(false);
                reasonCheckBox4.setChecked(false);

                bindCheckListeners();

                reasonCode=103;
            }
        });


        reasonCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                clearCheckListeners();

                reasonCheckBox2.setChecked(false);
                reasonCheckBox3.setChecked(false);
                reasonCheckBox1.setChecked(false);

                bindCheckListeners();

                reasonCode=104;
            }
        });
    }

    /**
     * Until bindCheckListeners runs again, check changes are not tracked and reasonCode keeps its
     * last value.
     */
    public void clearCheckListeners(){
        reasonCheckBox1.setOnCheckedChangeListener(null);
        reasonCheckBox2.setOnCheckedChangeListener(null);
        reasonCheckBox3.setOnCheckedChangeListener(null);
        reasonCheckBox4.setOnCheckedChangeListener(null);
    }

    public void showPopup()
    {
        // Shows the popup centred, with no x or y offset.
        super.show(Gravity.CENTER, 0, 0, null);
    }


    public void setReportListener(ReportListener listener)
    {
        this.reportListener = listener;
    }


}
