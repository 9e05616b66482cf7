/*
 * Lists the installed apps, read from a local database through AppDB, in a filterable ListView,
 * and lets the user uninstall, open, extract, rate, share or search for them. On the first launch
 * a worker thread fills the database through AppProvider and posts message 1 to the UI-thread
 * handler, which reloads the list. Later launches read the database directly. appLists holds the
 * full list, and the adapter shows a filtered view of it that is rebuilt after every reload or
 * removal. Uninstalls go through ACTION_DELETE, and onActivityResult drops packages that are
 * actually gone from both the database and the list.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUninstallerActivity extends Activity implements View.OnClickListener{

	/**
	 * Plays a short sound resource on most clicks and dialog choices.
	 */
	private PlayMedia playMedia;

	/**
	 * Three ordering buttons. Button index i selects ordering id i+1.
	 */
	private Button[] orderbyBtns;
	private Button uninstallBtn,appbtn,giftBtn,searchBtn;
	private CheckBox checkallBtn;
	private ImageButton sortBtn;
	private TextView appNumberText,titleText,splitText,splitText2;
	private ProgressDialog dialog;
	private SharedPreferences sharedPrefs;
	
	/**
	 * orderById is 1 to 3, and sortById is either equal to it or 3 higher. Both values are passed
	 * to appDB.querApplication as its ordering id.
	 */
	private int orderById=1,sortById=1;
	private ListView appListView;
	/**
	 * The full list, rebuilt as a new ArrayList by each getApplist call. Check flags live on the
	 * AppInfo objects, which are shared with the adapter's filtered list, so checks made in the
	 * visible rows are seen when appLists is counted.
	 */
	private List<AppInfo> appLists;
	private ApplistAdapter applistAdapter;
	private AppDB appDB;
	
	private EditText searchKeyText;
	/**
	 * True while the search box replaces the title bar.
	 */
	private Boolean searchStatus = false;
	private AdView adView;
	
	/**
	 * The runnable shows giftBtn, and onResume posts it with a 10-second delay.
	 */
	private Handler gift_handler;
	private Runnable gift_runnable;
	
	/**
	 * Request code for the ACTION_DELETE activities, matched in onActivityResult.
	 */
	private int App_Delete =100;
	/**
	 * Packages sent to the system uninstaller in the latest batch or single uninstall.
	 * onActivityResult checks each of them.
	 */
	private List<String> removedPackages;
	
	/**
	 * Created with no looper argument while the activity is built, so handleMessage runs on the UI
	 * thread and may touch views. Every message first dismisses the progress dialog, so a dialog
	 * must already be showing before a worker sends one.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	dialog.dismiss();
            Bundle bundle = msg.getData();
            int message_id= bundle.getInt("message_id");
            
            // The first-time load has finished. The flag makes later launches skip AppProvider.
            // getApplist makes a new list that the adapter does not reference yet, so the filter
            // is re-run to put it into view.
            if(message_id==1){
            	sharedPrefs.edit().putBoolean("Initialized", true).commit();
    			getApplist(1);
    			applistAdapter.getFilter().filter(searchKeyText.getText().toString());
            }
            
            // The copy succeeded. The destination is rebuilt from the last path segment, the same
            // way apkExtract names it. For example, ".../base.apk" becomes "<external
            // storage>/appuninstall/base.apk".
            if(message_id==2){
            	String app_path =bundle.getString("message_txt");
            
            	String[] filePath = app_path.split("/");
            	String fileName = filePath[filePath.length - 1];
            	
            	showExtractInfo(Environment.getExternalStorageDirectory()+"/appuninstall/"+fileName);
            }
        }  
	};
	
	/** Called when the activity is first created. */  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_app_uninstaller);
		
		playMedia = new PlayMedia(this);
		
		// The three ordering buttons are wired in the loop below with the same click listener.
		orderbyBtns=new Button[3];
		appListView=(ListView)findViewById(R.id.appListView);   //列表
		orderbyBtns[0]=(Button)findViewById(R.id.orderbyBtn1);
		orderbyBtns[1]=(Button)findViewById(R.id.orderbyBtn2);
		orderbyBtns[2]=(Button)findViewById(R.id.orderbyBtn3);
		uninstallBtn=(Button)findViewById(R.id.uninstallBtn);
		checkallBtn=(CheckBox)findViewById(R.id.checkallBtn);
		sortBtn=(ImageButton)findViewById(R.id.sortBtn);
		appNumberText=(TextView)findViewById(R.id.appNumberText);
		titleText=(TextView)findViewById(R.id.titleText);
		splitText=(TextView)findViewById(R.id.splitText);
		splitText2=(TextView)findViewById(R.id.splitText2);
		appbtn=(Button)findViewById(R.id.appbtn);
		searchBtn=(Button)findViewById(R.id.searchBtn);
		giftBtn=(Button)findViewById(R.id.giftBtn);
		searchKeyText=(EditText)findViewById(R.id.searchKeyText);
		
		checkallBtn.setOnClickListener(this);
		sortBtn.setOnClickListener(this);
		uninstallBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		appbtn.setOnClickListener(this);
				
		for(Button orderbyBtn:orderbyBtns){
			
			orderbyBtn.setOnClickListener(this);
		}
		
		appDB = new AppDB(this);
		
		appLists= new ArrayList<AppInfo>();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The first launch fills the database in the background. Otherwise the list is read
		// straight away with ordering 1.
		if(!sharedPrefs.getBoolean("Initialized",false)){
			initializeAppsList();
		} else {
			getApplist(orderById);
		}
		
		/** Create an adapter to show the list of applications **/
		applistAdapter = new ApplistAdapter();
		appListView.setAdapter(applistAdapter);
		
		// Each edit re-runs the filter, so the list narrows as the user types.
		searchKeyText.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void afterTextChanged(Editable s) {  
             
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                  
            }    
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                String inputStr = s.toString();  
                applistAdapter.getFilter().filter(inputStr);  
            }  
        });  
		
		/** When item is tapped, show the options dialog for the application **/
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playMedia.Play(R.raw.sound05);
						
				// Positions index the adapter's filtered list, not appLists.
				AppInfo selectedAppInfo = (AppInfo) applistAdapter.getItem(position);
				
				showOpenDialog(selectedAppInfo.getPackageName(),selectedAppInfo.getAppName(),selectedAppInfo.getAppPath());
			}		
		});		
		
		// Banner ad added in code to the admainLayout container.
		adView = new AdView(this); 
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER); 
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.admainLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		
		//Ad end
		giftBtn.setVisibility(View.GONE);
		
		gift_handler = new Handler();
		gift_runnable = new Runnable() {
			 public void run() {
				 giftBtn.setVisibility(View.VISIBLE);
			 }
		};
	}
	
	/**
	 * Option indexes 0 to 5 in optionItems match the which branches below, so reordering the array
	 * means renumbering the branches. appicon stays null when the package cannot be found.
	 */
	private void showOpenDialog(String package_name,String app_name,String app_path){
		
		CharSequence[] optionItems = {"Uninstall","Open","Extract", "Rate","Share","Search"};
		Drawable appicon=null;
	  	
	  	try {
			appicon = getPackageManager().getApplicationIcon(package_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	  	
	  	AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
		builderDialog.setTitle(app_name)
	    .setIcon(appicon)
	    .setItems(optionItems,new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
             if(which==0){
            	// A fresh list holding only this package, so onActivityResult checks just this
            	// app.
            	removedPackages =new ArrayList<String>();
            	playMedia.Play(R.raw.sound05);
      		
		      	Uri packageURI = Uri.parse("package:"+package_name);
		      	removedPackages.add(package_name);
		      	
		      	Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		      	startActivityForResult(uninstallIntent,App_Delete);
            	 
             }    
             if(which==1){
            	playMedia.Play(R.raw.sound05);
             
            	PackageManager pm = AppUninstallerActivity.this.getPackageManager();
            	Intent intent = pm.getLaunchIntentForPackage(package_name);
             	// Packages with no launcher activity return null, and then nothing is opened.
             	if (intent != null) {
             		startActivity(intent);
             	}
             }
             if(which==2){
                playMedia.Play(R.raw.sound05);
                
            	extractApps(app_path);
              	
             }
             if(which==3){
                playMedia.Play(R.raw.sound05);
             
             	// Opens the store's page for this package.
             	String applink ="market://details?id="+package_name;
             	Uri uri =Uri.parse(applink);
             	Intent it =new Intent(Intent.ACTION_VIEW,uri);
      	    	AppUninstallerActivity.this.startActivity(it);
      	    	
              }
             if(which==4){
                 playMedia.Play(R.raw.sound05);
              
                 Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            	 intent.setType("text/plain");
            	 // Add data to the intent, the receiving app will decide
            	 // what to do with it. Subject 
            	 String subject = app_name;
              
            	 intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
              
            	 // The shared text is the store web link for the package, and the subject is the
            	 // app name.
            	 String sharewords ="https://play.google.com/store/apps/details?id="+package_name;
              	 
              	 intent.putExtra(android.content.Intent.EXTRA_TEXT, sharewords);
              
            	 Intent mailer = Intent.createChooser(intent, "Share to");
            	 AppUninstallerActivity.this.startActivity(mailer);
        	    	
             }
             if(which==5){
                 playMedia.Play(R.raw.sound05);
                 
               	// The raw app name is appended as the store search query.
               	String applink ="market://search?q="+app_name;
                	Uri uri =Uri.parse(applink);
                	Intent it =new Intent(Intent.ACTION_VIEW,uri);
         	    	AppUninstallerActivity.this.startActivity(it);
                 }
             
         }
        });
		
		AlertDialog alertDialog = builderDialog.create();
		alertDialog.show();
	}
	

	/**
	 * Get currently installed apps, store them in appLists and the database
	 * at a background thread
	 */
	private void initializeAppsList() {
		// A non-cancelable dialog covers the background load until the handler dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.first_time));
		dialog.show();
		
		final AppProvider appProvider = new AppProvider(this);//获取app列表
		// Queries the installed apps, waits 3 seconds, updates their sizes, then stores the result
		// in the database before notifying the UI thread.
		new Thread() {
			public void run() {
				
				appProvider.QueryAppList();//获取app列表
				
				try {  
		    		Thread.sleep(3000);  
				}   
				catch (InterruptedException e) {   
		    		e.printStackTrace(); 
				}
				
				appProvider.updateAppSize();
				
				appLists= appProvider.GetAppList();
				appDB.insertApplist(appLists,true);
				
				Message msg =new Message();  
                Bundle b =new Bundle();// 存放数据  
                
                b.putInt("message_id", 1);
                
                msg.setData(b);
				// Views are not touched here. The UI work happens in handleMessage on the main
				// thread.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Rebuilds appLists from the database in the given ordering. Every check flag resets to false,
	 * which is why callers also clear checkallBtn and refresh the uninstall label. An empty cursor
	 * gives an empty list and "(APP 0)".
	 */
	private void getApplist(int orderby){
				
		appLists = new ArrayList<AppInfo>();
		Cursor cursor = appDB.querApplication(orderby);
		
		if(cursor.getCount()>0){
			cursor.moveToFirst();
	    	do {
	    		AppInfo appinfo = new AppInfo();
	    		// Reads columns 0, 1, 3, 4 and 8 only.
	    		appinfo.setAppName(cursor.getString(0));
	    		appinfo.setPackageName(cursor.getString(1));
	    		appinfo.setAppChecked(false);
	    		appinfo.setAppSize(cursor.getLong(3));
	    		appinfo.setUpdate(cursor.getLong(4));
	    		// The display strings come from the size and update values set just above, so they
	    		// must be set after them.
	    		appinfo.setAppSizeStr();
	    		appinfo.setAppUpdateStr();
	    		appinfo.setAppPath(cursor.getString(8));
	    		
	    		appLists.add(appinfo);
			} while(cursor.moveToNext());
		}
		cursor.close();
		// Shows the size of the full list, not the filtered count.
		appNumberText.setText("(APP "+appLists.size()+")");//size
		
	}
	/********************************************* Inner class **************************************************/
	
	public class ApplistAdapter extends BaseAdapter {
		ItemFilter mFilter = new ItemFilter();
		private	List<AppInfo> filteredData = null;
		
		public ApplistAdapter() {
			filteredData = appLists;
		}
		
		@Override
		public int getCount() {
			return filteredData.size();
		}
		
		/**
		 * Changes only the rows in the current filtered view. Apps hidden by the search keep their
		 * flags.
		 */
		public void setChecked(boolean checkedStatus){
			for(int i=0;i<filteredData.size();i++){
				filteredData.get(i).setAppChecked(checkedStatus);
			}
		}

		@Override
		public Object getItem(int position) {
			return filteredData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern: a recycled row reuses the views stored in its tag, and only
		 * new rows are inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;

			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.item_applist, parent, false);
				holder = new ViewHolder();
				holder.app_icon = (ImageView) view.findViewById(R.id.app_icon_iv);
				holder.app_name = (TextView) view.findViewById(R.id.app_name_text);
				holder.app_date = (TextView) view.findViewById(R.id.app_date_text);
				holder.app_size = (TextView) view.findViewById(R.id.app_size_text);
				holder.app_checkbox = (Button) view
						.findViewById(R.id.app_checkbox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}	
			
			Drawable appicon=null;
		  	try {
				// The icon is fetched from PackageManager on every bind. A package that is no
				// longer installed leaves the icon null.
				appicon = getPackageManager().getApplicationIcon(filteredData.get(position).getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			 
			holder.app_icon.setImageDrawable(appicon);
			holder.app_name.setText(filteredData.get(position).getAppName());
			holder.app_date.setText(filteredData.get(position).getAppUpdateStr());
			holder.app_size.setText(filteredData.get(position).getAppSizeStr());
			// AppCheckedImages index 1 is the checked image and index 0 the unchecked one.
			holder.app_checkbox.setBackgroundResource(Utility.AppCheckedImages[filteredData.get(position).getAppChecked() ? 1 : 0]);
			// The row's current position is stored in the tag because rows are recycled. The
			// listener reads the index from the tag, not from the captured position.
			holder.app_checkbox.setTag(position+"");
			holder.app_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playMedia.Play(R.raw.sound03);
						
					int index = Integer.parseInt(v.getTag().toString());
					filteredData.get(index).setAppChecked(!filteredData.get(index).getAppChecked());
					
					holder.app_checkbox
							.setBackgroundResource(Utility.AppCheckedImages[filteredData.get(index)
									.getAppChecked() ? 1 : 0]);
					// Recounts the checks over the whole list and refreshes the uninstall button
					// label.
					updateSelectedApp();
				}
			});
			 
			return view;
		}
		
	    public Filter getFilter() {  
	        return mFilter;  
	    }
		
		/**
		 * performFiltering runs on the Filter's worker thread, and publishResults runs on the UI
		 * thread. Matching is a case-insensitive substring test on the app name, and an empty
		 * constraint keeps every app. For example, "cl" matches both "Clock" and "Uncle".
		 */
		private class ItemFilter extends Filter {  
			@Override  
			protected FilterResults performFiltering(CharSequence constraint) {  
				String filterString = constraint.toString().toLowerCase();  
				FilterResults results = new FilterResults();     
				List<AppInfo>appList_filter = new ArrayList<AppInfo>();  
				AppInfo appInfo;  

				// Always filters the current appLists, so a rebuilt or trimmed list reaches the
				// view through this filter.
				Iterator<AppInfo> it = appLists.iterator();  
				while(it.hasNext()) {  
					appInfo = it.next();  
					String app_name = appInfo.getAppName().toLowerCase();  
					if (app_name.contains(filterString)) {  
						appList_filter.add(appInfo);                  
					}  
				}  
				
				results.values = appList_filter;  
				results.count = appList_filter.size();  

				return results;  
			}  

	        @Override  
	        protected void publishResults(CharSequence constraint, FilterResults results) {  
	            // Swaps in a new list. appLists itself is left unchanged.
	            filteredData = (ArrayList<AppInfo>) results.values;  
	            notifyDataSetChanged();  
	        }  
	    } 
	}
	
	/********************************************************************************************************/

	static class ViewHolder {
		ImageView app_icon;
		TextView app_name;
		TextView app_date;
		TextView app_size;
		Button  app_checkbox;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the ad view and closes the database when the activity is destroyed.
		adView.destroy();
		
		appDB.close();
	}
	
	/**
	 * Counts checked apps across all of appLists, including rows hidden by the search, and sums
	 * their sizes. For example, with two checked apps the label becomes "Uninstall(2) " plus
	 * Utility.convertAppSize of the two sizes added together. With none checked it reads just
	 * "Uninstall".
	 */
	private void updateSelectedApp(){
		int selectedAppCount=0;
		long selectedAppSize=0;
		for(int i=0;i < appLists.size();i++){
	    		if(appLists.get(i).getAppChecked()){ 
	    			selectedAppCount+=1;
	    			selectedAppSize+=appLists.get(i).getAppSize();
	    		}
	    	}
		if(selectedAppCount>0){
			uninstallBtn.setText("Uninstall("+selectedAppCount+") "+Utility.convertAppSize(selectedAppSize));
		}
		else {uninstallBtn.setText("Uninstall");}
		
		appNumberText.setText("(APP "+appLists.size()+")");
	}
	
	@Override
	public void onClick(View v) {
		// The click sound plays for every view routed here, before the specific button is matched.
		playMedia.Play(R.raw.click);

		// When an ordering button is clicked, all three are greyed, the chosen one turns green,
		// and the list reloads in that order. For example, orderbyBtn2 sets orderById and sortById
		// to 2.
		for(int i=0;i<orderbyBtns.length;i++){
			if(v.equals(orderbyBtns[i])) {
				for(int j=0;j<orderbyBtns.length;j++){
					orderbyBtns[j].setTextColor(Color.rgb(222, 222, 222));
				}
				
				orderById=i+1;
				// Keeping sortById equal to orderById makes the next sortBtn press choose the +3
				// variant.
				sortById=orderById;
				getApplist(orderById);
				applistAdapter.getFilter().filter(searchKeyText.getText().toString());
				orderbyBtns[i].setTextColor(Color.rgb(22, 222, 22));
				
				// The reload cleared every check, so the label and the select-all box are reset to
				// match. The list then scrolls to the top.
				updateSelectedApp();
				checkallBtn.setChecked(false);
				appListView.setSelection(0);
			}
		}
		
		// Walks appLists from the last entry to the first and starts one ACTION_DELETE activity
		// per checked app, all with the same request code. Every package is recorded so that each
		// result can recheck them.
		if(v.equals(uninstallBtn)){
			removedPackages =new ArrayList<String>();
			
			for(int i=0;i<appLists.size();i++){
	    		if(appLists.get(appLists.size()-i-1).getAppChecked()){
	    			String package_name = appLists.get(appLists.size()-i-1).getPackageName();
	    			
	    			Uri packageURI = Uri.parse("package:"+package_name);
	    			removedPackages.add(package_name);
			      	
			      	Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			      	startActivityForResult(uninstallIntent,App_Delete);
	    		}
	    	}
		}
		// If only some apps are checked and the box has just been ticked, the box is flipped back,
		// so the click clears all checks. For example, with 3 of 10 checked the visible rows all
		// become unchecked. Otherwise every visible row takes the box's state.
		if(v.equals(checkallBtn)){
			int selectedApp_number=0;
			for(int i=0;i<appLists.size();i++){
	    		if(appLists.get(appLists.size()-i-1).getAppChecked()){
	    			selectedApp_number+=1;
	    		}
	    	}
			if(selectedApp_number>0&&selectedApp_number<appLists.size()&&checkallBtn.isChecked()){
				checkallBtn.setChecked(!checkallBtn.isChecked());
			}
			
			applistAdapter.setChecked(checkallBtn.isChecked());
			applistAdapter.notifyDataSetChanged();
			updateSelectedApp();
		}
		
		// Toggles between orderById and orderById+3. For example, with ordering 1 the first press
		// loads ordering 4 and the next loads 1 again.
		if(v.equals(sortBtn)){
			if(sortById==orderById){sortById=orderById+3;}
			else {sortById=sortById-3;}
			
			getApplist(sortById);
			applistAdapter.getFilter().filter(searchKeyText.getText().toString());
			updateSelectedApp();
			checkallBtn.setChecked(false);
			appListView.setSelection(0);
		}
	
		// Search mode hides the title bar items and shows the search box with the keyboard.
		// Leaving it clears the text, which fires the TextWatcher and restores the unfiltered
		// list.
		if(v.equals(searchBtn)){
			searchStatus=!searchStatus;
			if(searchStatus){
				searchBtn.setBackgroundResource(R.drawable.cancel);
				splitText.setVisibility(View.GONE);
				splitText2.setVisibility(View.GONE);
				giftBtn.setVisibility(View.GONE);
				appNumberText.setVisibility(View.GONE);
				titleText.setVisibility(View.GONE);
				
				searchKeyText.setVisibility(View.VISIBLE);
				searchKeyText.requestFocus();

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchKeyText, 0);
			}
			else{
				searchBtn.setBackgroundResource(R.drawable.search);
				giftBtn.setVisibility(View.VISIBLE);
				splitText.setVisibility(View.VISIBLE);
				splitText2.setVisibility(View.VISIBLE);
				appNumberText.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.VISIBLE);
				
				searchKeyText.setVisibility(View.GONE);
				searchKeyText.setText("");
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchKeyText.getWindowToken(), 0);
			}
		}
		
		if(v.equals(giftBtn)){
			playMedia.Play(R.raw.happy);
			
			// Opens a store search with a fixed query.
			String applink ="market://search?q=pub:Example Apps";
        	Uri uri =Uri.parse(applink);
        	Intent it =new Intent(Intent.ACTION_VIEW,uri);
	    	AppUninstallerActivity.this.startActivity(it);
			
		}
		if(v.equals(appbtn)){
			ShowRateMenu();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret=true; 

		AudioManager audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
	
	    // The volume keys drive the music stream. ret stays true for them, so the key counts as
	    // handled.
	    switch(keyCode){
	    case KeyEvent.KEYCODE_BACK://if key back pressed
	    	ret=super.onKeyDown(keyCode, event);
	    	break;
	      
	    case KeyEvent.KEYCODE_VOLUME_DOWN://Volume_down key pressed
	    	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
	                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);  
	    	break;
	          	
    	
	    case KeyEvent.KEYCODE_VOLUME_UP://Volume_up key pressed
	    	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
	                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
	    	break;
	       
	    default:
	    	ret=super.onKeyDown(keyCode, event);
	    	break;
	    }	
	    return ret;	
	}
	
	@Override
 	protected void onResume() {
 		super.onResume();

		// Posted again on every resume, so the gift button appears 10 seconds after the activity
		// returns to the foreground.
		gift_handler.postDelayed(gift_runnable,10000);
	}
		 
	
	/**
	 * Blocking file copy, so callers run it off the UI thread. An earlier copy of the same name
	 * is replaced. It returns false when the source is missing or the copy throws. mkdir creates
	 * only the last directory level.
	 */
	public static boolean apkExtract(String app_path){
		boolean flag=true;
		
		File apkFile=new File(app_path);
		// The copy is named after the last path segment of the source.
		String[] filePath = app_path.split("/");
		
		File direct = new File(Environment.getExternalStorageDirectory()+"/appuninstall");
		if(!direct.exists()){
		    direct.mkdir();
		}//directory is created;
		
		String fileName = filePath[filePath.length - 1];
		
		File extractFile= new File(Environment.getExternalStorageDirectory()+"/appuninstall/"+fileName);
				
		// When the source is missing, the result is false and no destination file is opened.
		if(apkFile.exists()){
			  // Both streams are closed whether the copy ends or throws.
			  try (InputStream in = new FileInputStream(apkFile);//读入原文件     
				  OutputStream out = new FileOutputStream(extractFile)) { 
				  byte[] buf = new byte[1024];     
				  int len;     
				  try {
					  // Copies in 1024-byte chunks until read stops returning a positive count.
					  // The inner catch handles read and write errors, and the outer one handles
					  // errors from opening or closing the streams.
					  while ((len = in.read(buf)) > 0) {     
						  out.write(buf, 0, len);     
					  }
				  }
				  catch (IOException e) {
					  e.printStackTrace();
					  flag=false;
				  }  
			  } 
			  catch (IOException e) {
				  e.printStackTrace();
				  flag=false;
			  }
		}
		else flag=false;
		
		
		return flag;
		
	}
	
	/**
	 * Shows the destination path of a successful copy in a dismissable info dialog.
	 */
	private void showExtractInfo(String msg){
		playMedia.Play(R.raw.happy);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Extract to");
      
		// set dialog message
		alertDialogBuilder
		.setMessage(msg)
		.setIcon(R.drawable.info)
		.setCancelable(true)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					// if this button is clicked, close the dialog
					dialog.dismiss();
				}
			});
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
	
		// show it
		alertDialog.show();
	}
	
	/**
	 * The worker sends the source path once apkExtract has copied it, and the info dialog shows the
	 * destination path. A failed copy sends id 3, which only closes the progress dialog.
	 */
	private void extractApps(String app_path){
		
		// The dialog stays up until the handler receives message 2 or 3.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("");
		dialog.show();
		
		new Thread() {
			public void run() {
								
				boolean extracted = apkExtract(app_path);
				
				Message msg =new Message();  
                Bundle b =new Bundle();// 存放数据  
                
                // Sends 2 on success and 3 on failure, always with the source path.
                b.putInt("message_id", extracted ? 2 : 3);
                b.putString("message_txt", app_path);
                msg.setData(b);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Shows a non-cancelable dialog with a custom layout set on its window after show(), so only
	 * the three buttons close it. button1 opens a store search, button2 only closes, and button3
	 * opens this app's own store page.
	 */
	private void ShowRateMenu() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		
		dlg.setCancelable(false);
		dlg.show();
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_rateapp);
		
		Button button1 = (Button) window.findViewById(R.id.button1);
		Button button2 = (Button) window.findViewById(R.id.button2);
		Button button3 = (Button) window.findViewById(R.id.button3);
				
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击关闭
				dlg.cancel();
				
				playMedia.Play(R.raw.happy);
				String applink ="market://search?q=Example Apps";
	        	Uri uri =Uri.parse(applink);
	        	Intent it =new Intent(Intent.ACTION_VIEW,uri);
		    	AppUninstallerActivity.this.startActivity(it);
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击关闭
				dlg.cancel();
				
				playMedia.Play(R.raw.sound05);
				
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击关闭
				dlg.cancel();
				
				playMedia.Play(R.raw.sound05);
				// Uses this app's own package name, so the page shown is this app's store listing.
				String applink ="market://details?id="+AppUninstallerActivity.this.getApplicationContext().getPackageName();
		    	Uri uri =Uri.parse(applink);
		    	Intent it =new Intent(Intent.ACTION_VIEW,uri);
		    	AppUninstallerActivity.this.startActivity(it);
			}
		});
		
	}
	 
	/**
	 * The result code is not used. Whether each recorded package is still installed decides what
	 * happens. Cancelled uninstalls keep their apps, and apps that are gone are deleted from the
	 * database and removed from appLists. After a batch uninstall, each returned result rechecks
	 * every recorded package.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  	
		super.onActivityResult(requestCode, resultCode, data);
			
		if (requestCode == App_Delete) {
			
			for(int i=0; i<removedPackages.size();i++){
				if(!isPackageExisted(removedPackages.get(i))){
					appDB.deleteApplist(removedPackages.get(i));
		       		
					for(int j=0;j<appLists.size();j++){
		       		    if(appLists.get(j).getPackageName().equals(removedPackages.get(i))){
		       		    	appLists.remove(j);
		       		    }
		       		}
				}
			}
			// The removals left appLists and app.db. Re-filtering pushes them into the adapter's
			// filteredData.
			applistAdapter.getFilter().filter(searchKeyText.getText().toString());
					
			updateSelectedApp();
		}
		
	}
	 
	/**
	 * Returns true when PackageManager can find the package, and false when it throws
	 * NameNotFoundException.
	 */
	public boolean isPackageExisted(String targetPackage){            
		PackageManager pm = getPackageManager();
		boolean flag=false;

		try {
			pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);

			flag=true;   
		} 
		catch (PackageManager.NameNotFoundException e) {
			flag=false;
		}

		return flag;
	}
	
}
