/*
 * Adapter that combines three parallel string lists of nickname, grade and evaluation text into
 * one MemberEvaluationItem per index. It shows the items as rows of member_evaluation_items and
 * recycles row views through a ViewHolderMemberEvaluation kept as each view's tag.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员评价的ListView的Adapter
 */
@SuppressLint("InflateParams")
class MemberEvaluationItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    //集合
    private List<MemberEvaluationItem> memberEvaluationItem = new ArrayList<>();

    //get方法
    public List<MemberEvaluationItem> getMemberEvaluationItem() {
        // Returns the field itself, not a copy, so changes made through it are what later getView
        // calls read.
        return memberEvaluationItem;
    }

    //构造方法
    public MemberEvaluationItemAdapter(List<String> nickname,
                                       List<String> grade,
                                       List<String> info,
                                       Context context) {
        this.inflater = LayoutInflater.from(context);

        //循环添加会员评价
        for (int i = 0; i < nickname.size(); i ++) {
            // The loop length comes from nickname, so grade and info need at least as many entries
            // or get(i) throws; extra entries in them are ignored. Lists of sizes 3, 3 and 3 give
            // three items.
            MemberEvaluationItem picture = new MemberEvaluationItem(
                    nickname.get(i),
                    grade.get(i),
                    info.get(i));
            memberEvaluationItem.add(picture);
        }
    }

    //ListView-start
    @Override
    public int getCount() {
        //如果memberEvaluationItem不为null,返回它的大小
        return (memberEvaluationItem != null ? memberEvaluationItem.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // position must lie in 0 to getCount()-1, or the list throws IndexOutOfBoundsException.
        return memberEvaluationItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so an id follows the index rather than a particular
        // evaluation.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //声明ViewHolderMemberEvaluation
        ViewHolderMemberEvaluation viewHolder;
        //如果convertView为空
        if (convertView == null) {
            //布局填充器,引用member_evaluation_items
            convertView = this.inflater.inflate(R.layout.member_evaluation_items, null);
            //viewHolder指向一个新的实例
            viewHolder = new ViewHolderMemberEvaluation();
            //查找控件---start
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.member_evaluation_items_nick_name);
            viewHolder.grade = (TextView) convertView.findViewById(R.id.member_evaluation_items_grade);
            viewHolder.evaluationInfo = (TextView) convertView.findViewById(R.id.member_evaluation_items_info);
            //查找控件---end
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder as tag, so its three TextViews are not
            // looked up again.
            viewHolder = (ViewHolderMemberEvaluation) convertView.getTag();
        }
        //Set各种真实能更改的控件---start
        viewHolder.nickname.setText(memberEvaluationItem.get(position).getNickname());
        // Prefixes the grade with a fixed label; for example, grade 4.5 is shown as 综合评分:4.5.
        viewHolder.grade.setText("综合评分:" + memberEvaluationItem.get(position).getGrade());
        viewHolder.evaluationInfo.setText(memberEvaluationItem.get(position).getEvaluationInfo());
        //Set各种真实能更改的控件---end

        return convertView;
    }
    //ListView-end
}
