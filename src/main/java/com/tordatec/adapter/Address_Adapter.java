/*
 * Shows an array of strings as list rows and, on a row tap, opens a screen chosen by int_flag,
 * which is fixed at construction: 1 opens Address_SecondActivity, 2 opens Address_ThirdActivity,
 * and 3 returns to MainActivity carrying the tapped string. Rows are recycled through a ViewHolder
 * stored as the view tag, so getView binds the text and the listener again on every call.
 */
package com.tordatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatec.childmodule_activity.Address_SecondActivity;
import com.tordatec.childmodule_activity.Address_ThirdActivity;
import com.tordatec.communservice.MainActivity;
import com.tordatec.communservice.R;

public class Address_Adapter extends BaseAdapter {

    private Context context=null;
    private LayoutInflater inflater=null;
    private String[]arrayString=null;
    /**
     * Selects the tap action in getView; any value other than 1, 2 or 3 leaves rows with a
     * listener that does nothing.
     */
    private int int_flag;

    public Address_Adapter(Context context, String[] arrayString, int int_flag) {
        this.context = context;
        this.inflater=LayoutInflater.from(context);
        this.arrayString = arrayString;
        this.int_flag = int_flag;
    }

    @Override
    public int getCount() {
        return arrayString.length;
    }

    @Override
    public Object getItem(int position) {
        return arrayString[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){

            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.zf_address_listview_item,null);
            viewHolder.layout= (LinearLayout) convertView.findViewById(R.id.layout);
            viewHolder.txt_show= (TextView) convertView.findViewById(R.id.txt_show);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        final String tempaddress=arrayString[position];
        viewHolder.txt_show.setText(tempaddress);
        // The listener is replaced on every bind, so a recycled row captures the string of its
        // current position, not the one it was first built for.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(int_flag==1){
                    Intent intent = new Intent(context,Address_SecondActivity.class);
                    context.startActivity(intent);
                }else if(int_flag==2){
                    Intent intent = new Intent(context,Address_ThirdActivity.class);
                    context.startActivity(intent);
                }else if(int_flag==3){
                    Intent intent = new Intent(context,MainActivity.class);
                    intent.putExtra("currentcity",tempaddress);
                    // For flag 3 the string goes into both the intent extra and the static
                    // MainActivity.currentcity, so code reading either one sees the tapped value.
                    MainActivity.currentcity=tempaddress;
                    context.startActivity(intent);
                }
            }
        });
        return convertView;

    }

    class ViewHolder{

        TextView txt_show=null;
        LinearLayout layout=null;

    }
}
