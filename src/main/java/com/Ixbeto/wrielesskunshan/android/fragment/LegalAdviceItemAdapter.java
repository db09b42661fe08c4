/*
 * Feeds a list view of legal-advice entries. The constructor zips four parallel string lists into
 * LegalAdviceItem objects, and getView binds each entry's four strings to the matching text views
 * of a legal_advice_items row. Rows are inflated once and then recycled through a view holder
 * stored in the view's tag.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

class LegalAdviceItemAdapter extends BaseAdapter {
    private List<LegalAdviceItem> legalAdviceItem = new ArrayList<LegalAdviceItem>();
    private LayoutInflater inflater;

    public List<LegalAdviceItem> getLegalAdviceItem() {
        return legalAdviceItem;
    }

    /**
     * Iterates up to legalAdviceSubmitter's size and indexes the other lists in step; if, say, the
     * answer list has two items and there are three submitters, the loop fails at i = 2 with
     * IndexOutOfBoundsException.
     */
    public LegalAdviceItemAdapter(List<String> legalAdviceSubmitter, List<String> legalAdviceTime, List<String> legalAdviceQuestion, List<String> legalAdviceAnswer, Context context) {
        this.inflater = LayoutInflater.from(context);
        for (int i = 0; i < legalAdviceSubmitter.size(); i++) {
            LegalAdviceItem picture = new LegalAdviceItem(legalAdviceSubmitter.get(i), legalAdviceTime.get(i), legalAdviceQuestion.get(i), legalAdviceAnswer.get(i));
            legalAdviceItem.add(picture);
        }

    }


    @Override
    public int getCount() {
        return legalAdviceItem != null ? legalAdviceItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return legalAdviceItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderLegalAdvice viewHolder = null;
        // Only a freshly inflated row pays for the four findViewById lookups. Recycled rows take
        // the holder back from their tag, which works because every row this adapter builds
        // carries one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.legal_advice_items, null);
            viewHolder = new ViewHolderLegalAdvice();
            viewHolder.legalAdviceSubmitter = (TextView) convertView.findViewById(R.id.legal_advice_items_submitter);
            viewHolder.legalAdviceTime = (TextView) convertView.findViewById(R.id.legal_advice_items_time);
            viewHolder.legalAdviceQuestion = (TextView) convertView.findViewById(R.id.legal_advice_items_question);
            viewHolder.legalAdviceAnswer = (TextView) convertView.findViewById(R.id.legal_advice_items_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderLegalAdvice) convertView.getTag();
        }
        // All four fields are set on every call, so a recycled row never keeps text from the entry
        // it showed before.
        viewHolder.legalAdviceSubmitter.setText(legalAdviceItem.get(position).getLegalAdviceSubmitter());
        viewHolder.legalAdviceTime.setText(legalAdviceItem.get(position).getLegalAdviceTime());
        viewHolder.legalAdviceQuestion.setText(legalAdviceItem.get(position).getLegalAdviceQuestion());
        viewHolder.legalAdviceAnswer.setText(legalAdviceItem.get(position).getLegalAdviceAnswer());

        return convertView;
    }

}
