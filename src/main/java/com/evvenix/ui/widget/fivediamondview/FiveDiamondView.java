/*
 * Wraps an inflated five-label layout around a MyFiveView chart and forwards five scores to it.
 * Scores may arrive before or after setup. setScores always stores them, but it forwards them only
 * when the chart already exists, and setup then pushes whatever was stored. Nothing appears until
 * setup runs, because the constructors add no children.
 */
package com.evvenix.ui.widget.fivediamondview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.res.R;

@SuppressLint("NewApi")
public class FiveDiamondView extends LinearLayout {

    private TextView nameOneView;
    private TextView nameTwoView;
    private TextView nameThreeView;
    private TextView nameFourView;
    private TextView nameFiveView;

    private MyFiveView fiveView;


    /**
     * Cached scores, kept so that a setScores call made before setup still reaches the chart. They
     * default to 0.
     */
    private double score1, score2, score3, score4, score5;

    private Activity activity;

    private View contentView;

    public FiveDiamondView(Context context) {
        super(context);
    }

    public FiveDiamondView(Context ctx, AttributeSet attrs, int def) {
        super(ctx, attrs, def);
    }

    public FiveDiamondView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }


    private int selectedIndex = 0; // 已选中的

    // 控件名称
    private String[] labels = { "多面能力", "参战能力", "打钱能力", "辅助能力", "推塔能力" };

    /**
     * 设置比例
     */
    public void setScores(double score1, double score2, double score3, double score4, double score5) {
        this.score1 = score1;
        this.score2 = score2;
        this.score3 = score3;
        this.score4 = score4;
        this.score5 = score5;
        // Before setup there is no chart yet, so setup delivers the stored values instead.
        if(fiveView != null){
            fiveView.setScores(activity, score1, score2, score3, score4, score5);
        }
    }

    public void setup(Activity activity, String[] names) {

        this.activity = activity;

        // Inflated with no parent, then added as the only child at the end of setup.
        contentView = LayoutInflater.from(activity).inflate(R.layout.five_diamond_view, null);

        nameOneView = (TextView) contentView.findViewById(R.id.name_one);
        nameTwoView = (TextView) contentView.findViewById(R.id.name_two);
        nameThreeView = (TextView) contentView.findViewById(R.id.name_three);
        nameFourView = (TextView) contentView.findViewById(R.id.name_four);
        nameFiveView = (TextView) contentView.findViewById(R.id.name_five);

        fiveView = (MyFiveView) contentView.findViewById(R.id.five_view);
        // Pushes the scores stored by an earlier setScores call, or zeros if none was made.
        fiveView.setScores(activity,score1, score2, score3, score4, score5);
        labels = names;
        // Labels are applied only when at least five names are given. A null or shorter array
        // leaves the layout's own texts in place, and entries beyond the fifth are ignored.
        if(labels != null && labels.length >= 5) {
            nameOneView.setText(labels[0]);
            nameTwoView.setText(labels[1]);
            nameThreeView.setText(labels[2]);
            nameFourView.setText(labels[3]);
            nameFiveView.setText(labels[4]);
        }
        addView(contentView);
    }

}
