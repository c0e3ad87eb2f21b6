/*
 * Suggests full email addresses while a user name is typed. On every text change it empties the
 * adapter's list and refills it from a fixed list of domain suffixes that match the text after the
 * first @. It then refreshes the adapter and opens the field's dropdown.
 */
package com.evnolin.android.component.passport.page.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 *TextWatcher，监听输入change更新 补全下拉邮箱
 */
public class UserNameTextWatcher implements TextWatcher {
    private AutoCompleteTextView username;

    /**
     * Its mList is cleared and refilled on every change, so anything else placed there does not
     * survive the next keystroke.
     */
    public EmailAdapter emailAdapter;

    private List<String> AUTO_EMAILS;


    public UserNameTextWatcher(AutoCompleteTextView name,EmailAdapter adapter){
        username = name;
        emailAdapter = adapter;
        AUTO_EMAILS = initEmail();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // Clearing first keeps suggestions from piling up across keystrokes. The dropdown is shown
        // even when nothing was added.
        emailAdapter.mList.clear();
        autoAddEmails(input);
        emailAdapter.notifyDataSetChanged();
        username.showDropDown();
    }

    private void autoAddEmails(String input) {
        if(input.length()>0){
            for(int i = 0; i < AUTO_EMAILS.size(); i ++){
                if(input.contains("@")){
                    // The filter is everything after the first @, including any later @. The text
                    // before it is kept as the local part.
                    String filter = input.substring(input.indexOf("@") + 1, input.length());
                    if(AUTO_EMAILS.get(i).contains(filter)){
                        String content = input.substring(0, input.indexOf("@")) + AUTO_EMAILS.get(i);
                        emailAdapter.mList.add(content);
                    }
                }
            }
        }
    }

    private ArrayList<String> initEmail(){
        // Matches are added in list order, so this order is the order of suggestions in the
        // dropdown. The list holds twelve suffixes, each starting with @.
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("@portal.example");
        arr.add("@sina.com");
        arr.add("@163.com");
        arr.add("@qq.com");
        arr.add("@vip.qq.com");
        arr.add("@sohu.com");
        arr.add("@126.com");
        arr.add("@gmail.com");
        arr.add("@sina.cn");
        arr.add("@hotmail.com");
        arr.add("@vip.sina.com");
        arr.add("@139.com");
        return arr;
    }
}
