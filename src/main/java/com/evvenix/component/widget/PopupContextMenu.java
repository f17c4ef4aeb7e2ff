/*
 * Shows a list-style popup menu whose rows come from two parallel lists, labels and itemIds,
 * filled by the add methods in the same order. show wraps the labels in a CustomAdapter on the
 * inflated ListView and opens the PopupWindow at the stored gravity and offsets, and getView reads
 * the selected, disabled and divider ids to style each row. A row click maps its position back to
 * an id, ignores disabled ids, reports any other id except the selected one, then calls dismiss,
 * which releases the window, the lists, the views and the context.
 */
package com.evvenix.component.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.res.R;

import java.util.ArrayList;

public class PopupContextMenu {
    	    
	    public static final int ALIGN_TOP = 0;
	    public static final int ALIGN_BOTTOM = 1;
	    public static final int ALIGN_START = 2;
	    public static final int ALIGN_END = 3;
	    
	    public static final int GRAVITY_START = 0;
	    public static final int GRAVITY_CENTER = 1;
	    public static final int GRAVITY_END = 2;
	    public static final int GRAVITY_FILL = 3;
	    public static final int GRAVITY_NONE = 4;
	    
	    private int offsetX = 0;
	    private int offsetY = 0;
	    private int gravity = Gravity.CENTER;
	    /**
	     * -1 keeps the layout's text size; getView applies only positive values, in pixels.
	     */
	    private float textSize = -1;
	    /**
	     * -3 keeps the layout's row height; only positive values are applied.
	     */
	    private int itemHeight = -3;
	    private int itemWidth = -3;
	    /**
	     * Id, not position, of the row that gets the check icon when checks are shown and whose
	     * click does not reach the listener.
	     */
	    private int selectedId = -1; // 高亮选择
	    private boolean showChecked = false;
	    private boolean showDivider = true; // 显示分割线
	    private ArrayList<Integer> disabledIds = new ArrayList<Integer>();
	    private ArrayList<Integer> dividerIds = new ArrayList<Integer>();
	    
	    /**
	     * labels and itemIds are index-aligned: the label at position n belongs to the id at
	     * position n.
	     */
	    private ArrayList<String> labels = new ArrayList<String>(); // item值
	    private ArrayList<Integer> itemIds = new ArrayList<Integer>();


		public static interface OnMenuItemClickListener {
			 void onItemClick2(int position);
		 }	
	   
	    /**
	     * Rebuilt by each show; it holds the labels list itself rather than a copy.
	     */
	    CustomAdapter adapter;
	    LayoutInflater inflater = null;
	    private ListView listView = null;
	    private PopupWindow popupWindow = null;
	    
	    private Context  context = null;
	 
	    public PopupContextMenu(Context context) {  
	    	// Only the application context is kept, so a context passed in is not referenced after
	    	// construction.
	    	this.context = context.getApplicationContext();
	    	
	    	inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View view = inflater.inflate(R.layout.popup_menu_layout, null);

	        listView = (ListView) view.findViewById(R.id.listview);
	        
	        this.popupWindow = new PopupWindow(this.context);
	        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        popupWindow.setFocusable(true);
	        popupWindow.setTouchable(true);
	        
	        popupWindow.setContentView(view);
	    }

	    public void addItem(int id, String item) {	    	
	        labels.add(item);
	        itemIds.add(id);
	    }

    public void addItemWithResource(int id, int labelRes) {
        String label = context.getString(labelRes);
        labels.add(label);
        itemIds.add(id);
    }

    /**
     * Ids are the array indices: the third string gets id 2.
     */
    public void addItemsFromArray(int arrayId) {
        String[] array = context.getResources().getStringArray(arrayId);
        for (int i = 0; i < array.length; i++) {
            addItem(i, array[i]);
        }
    }

    /**
     * The string resource id doubles as the item id.
     */
    public void addItemFromResource(int resId) {
        labels.add(context.getString(resId));
        itemIds.add(resId);
    }
	    
	    public void show(View parent) { 
	    	// With no items nothing is shown; after dismiss labels is null and this is also a
	    	// no-op.
	    	if( labels != null && labels.size() != 0 ) {
	    		adapter = new CustomAdapter(labels);
	    		listView.setAdapter(adapter);
		    	// Offsets are relative to the gravity on the parent's window, as
		    	// PopupWindow.showAtLocation defines.
		    	if(popupWindow != null) popupWindow.showAtLocation(parent, gravity, offsetX, offsetY );
	    	}
	    } 
	        	
	    public void setLocation(int x, int y, int gravity) {
	    	this.offsetX = x;
	    	this.offsetY = y;
	    	this.gravity = gravity;
	    }
	    	    
	    public void setPopupWidth(int width) {
	    	if(popupWindow != null) popupWindow.setWidth(width);
	    }
	    
	    public void setPopupWidthCompat(int width) {
	    	if(popupWindow != null) {
		    	popupWindow.setWidth(width);
	    	}

	    }
	          
	    public void setItemHeight(int itemHeight) {
	    	this.itemHeight = itemHeight;
	    }
	    
	    public void setItemWidth(int itemWidth) {
	    	this.itemWidth = itemWidth;
	    }
	    
	    public void setSelectedId(int selectedId) {
	    	this.selectedId = selectedId;
	    	// Choosing a selection also turns on the check icons.
	    	this.showChecked = true;
	    }
	    
	    public void setTextSize(float textSize) {
	    	this.textSize = textSize;
	    }
	    
	    public void setShowChecked(boolean showChecked) {
	    	this.showChecked = showChecked;
	    }
	    
	    public void setShowDivider(boolean showDivider) {
	    	this.showDivider = showDivider;
	    }	    
	    

	    public void addDisabledItem(int id) {
	    	disabledIds.add(id);
	    	// Refreshes rows already shown; clearDisabledItems and clearDividers do not, so their
	    	// change appears on the next redraw.
	    	if( adapter != null ) adapter.notifyDataSetChanged();
	    }
	    
	    public void clearDisabledItems() {
	    	disabledIds.clear();
	    }
	        
	    public void addDividerAfter(int id) {
	    	dividerIds.add(id);
	    	if( adapter != null ) adapter.notifyDataSetChanged();	
	    }
	    
	    public void clearDividers() {
	    	dividerIds.clear();
	    }
	    
	    public void setOnItemClickListener(final OnMenuItemClickListener listener) {	    	
	    	if( listView != null ) {	    		
	    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			@Override
	    			public void onItemClick(AdapterView<?> adapterView, View view, int i, final long l) {
	    				try {
	    					int id = itemIds.get(i);
	    					// Disabled rows neither notify nor close the menu; clicking the
	    					// selected row closes it without notifying.
	    					if( !disabledIds.contains(id) ) {
			    				if (id != selectedId) listener.onItemClick2(id);
			    				dismiss();
	    					}
	    				}catch (Exception e) {}
	    			}
	    		});
	    	}
	    }
	               	  
	    public void dismiss() {
	    	// The window is released only if it is showing; the lists, inflater, list view and
	    	// context are cleared either way, so the item lists and context are gone after this
	    	// call.
	    	if( popupWindow != null && popupWindow.isShowing()) {
	    		popupWindow.dismiss();
	    		popupWindow = null;
	    	}
	    	
	    	if( labels != null ) {
	    		labels.clear();
	    		labels = null;
	    	}
	    	
	    	if( itemIds != null ) {
	    		itemIds.clear();
	    		itemIds = null;
	    	}
			inflater = null;
	    	listView = null;
			context = null;
	    }
	    
	    
	    /**
	     * Holds the same list object as labels, so clear() here also empties the menu's labels.
	     */
	    public class CustomAdapter extends BaseAdapter {	
	    	private ArrayList<String> items = null;
	    	
	    	public CustomAdapter(ArrayList<String> items) {
	    		this.items = items;
	    	}
	    			     
			@Override
			public View getView(int position, View convertView, ViewGroup parent){	
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.popup_menu_list_item, null);	
					holder = new ViewHolder(); 
					holder.icon = (ImageView)convertView.findViewById(R.id.imageview);
                    holder.label = (TextView)convertView.findViewById(R.id.textview);
                    holder.divider = (View)convertView.findViewById(R.id.divider1);
                    holder.bottomDivider = (View)convertView.findViewById(R.id.divider2);
                    convertView.setTag(holder);
					
	            	// Size and height are set only when a row view is first inflated, since
	            	// recycled views keep them.
	            	if( textSize > 0 )
	                    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);            	
	            	if( itemHeight > 0 )
	            		holder.label.setHeight(itemHeight);            	
				} else {
					holder = (ViewHolder) convertView.getTag();				
				}
            	
            	int id = 0;
            	// A position beyond itemIds falls back to id 0.
            	if( itemIds.size() > position ) id = itemIds.get(position);
            	// INVISIBLE keeps the icon's space so checked and unchecked labels line up; GONE
            	// removes it when no checks are shown.
            	if( showChecked ) {
            		if( selectedId == id )
                    	holder.icon.setVisibility(View.VISIBLE);
                	else
                    	holder.icon.setVisibility(View.INVISIBLE);
            	}else {
            		holder.icon.setVisibility(View.GONE);
            	}
            	
            	// Each branch sets both states because a recycled view may still carry another
            	// row's state.
            	if( disabledIds.contains(id) ) {
            		convertView.setEnabled(false);
                	holder.label.setEnabled(false);    
            	}else {            		
            		convertView.setEnabled(true);
                	holder.label.setEnabled(true);    
            	}
            	
            	// The last row has no divider; an id from addDividerAfter swaps the normal divider
            	// for the bottom one. With ids 5, 6, 7 and addDividerAfter(6), row 6 shows the
            	// bottom divider and row 7 none.
            	if( (getCount()-1) == position ) { // 最后一行
                	holder.divider.setVisibility(View.GONE);                    
                	holder.bottomDivider.setVisibility(View.GONE);
                }else if( dividerIds.contains(id) ) {
                	holder.divider.setVisibility(View.GONE);                    
                	holder.bottomDivider.setVisibility(View.VISIBLE);
                }else {                
                	if( showDivider )
                		holder.divider.setVisibility(View.VISIBLE);
                	else
                		holder.divider.setVisibility(View.GONE);
                	holder.bottomDivider.setVisibility(View.GONE);
                }
                
                String string = (String)items.get(position);
                holder.label.setText(string);
                
                return (convertView); 
			}
	    	
	    	@Override
			public int getCount() {
	                return (items == null) ? 0 : items.size();
	            }

			@Override
			public Object getItem(int position) {
	            return (items != null && items.size() > position) ? items.get(position) : null;
	        }

	        @Override
	        public long getItemId(int position) {
	            // Returns the position, not the menu id; clicks look ids up through itemIds.
	            return position;
	        }
	        
	        public void clear() {	        	
	        	if( items != null ) {
	        		items.clear();
	        		items = null;
	        	}	        	
	        }
	    }
	    
	    private static class ViewHolder {  
	        public ImageView icon;
	        public TextView label;
	        View divider, bottomDivider;
	    }   
	    
	}
