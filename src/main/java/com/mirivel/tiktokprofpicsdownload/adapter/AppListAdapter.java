/*
 * Shows promoted apps in a RecyclerView. Each item gets the app name, a logo loaded by Picasso
 * with an animated placeholder, and a tap handler that opens the app's store page by package name.
 * Items come from the list handed to the constructor; nothing in this class adds to or filters it.
 */
package com.mirivel.tiktokprofpicsdownload.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirivel.tiktokprofpicsdownload.R;
import com.mirivel.tiktokprofpicsdownload.model.AppInfo;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<AppInfo> apps;
    private ArrayList<AppInfo> displayedApps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps){

        this.context = context;
        this.apps = apps;
        // displayedApps refers to the same list object as apps, so the item count and binding
        // follow whatever that list holds. Changes made to it elsewhere appear only after a notify
        // call.
        displayedApps = this.apps;
    }

    @Override
    public int getItemCount() {
        return displayedApps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApp((AppViewHolder)holder , position);
    }

    public void bindApp(AppViewHolder holder, int position)
    {
        // Captured as final so the click listener keeps the app bound here, even after this holder
        // is reused for another position.
        final AppInfo app = displayedApps.get(position);
        holder.nameText.setText(app.getAppName());
        Picasso.with(context).load(app.getLogoUrl()).placeholder(R.drawable.progress_animation).into(holder.iconView);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(app.getPackageName(),context);
            }
        });

    }

    /**
     * Any failure starting the store intent, such as no app handling the market scheme, is printed
     * and otherwise ignored.
     */
    private void openMarket(String packageName, Context context){
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.custom_applist, parent, false);
        return new AppViewHolder(view);
    }
    /**
     * Caches the name, logo and clickable container views, found once in each inflated
     * custom_applist item.
     */
    class AppViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        ImageView iconView;
        LinearLayout container;
        AppViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_appname);
            iconView = itemView.findViewById(R.id.img);
            container = itemView.findViewById(R.id.main_lin);
        }
    }

}
