/*
 * Feeds an expandable list in which each group is a referrer bean and its children are reference
 * beans. Children are found in the child map by the group's getTjr_name value, so groups with the
 * same name share one child list, and a group whose name has no entry shows no children. Group
 * rows show name, job and status. Child rows fill three text fields whose meaning depends on the
 * child's mark. Both kinds of row reuse recycled views through a holder kept as the view's tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gs.DataBean.ReferencesBean;
import com.gs.DataBean.TuiJianRenBean;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyReferencesAdapter extends BaseExpandableListAdapter  {  
    
  
    private LayoutInflater inflater;  
  /**
   * Group positions passed back by the list view are indexes into this list.
   */
  private ArrayList<TuiJianRenBean> parent= new ArrayList<TuiJianRenBean>();;  
  /**
   * Keyed by referrer name, not by position; a key must equal getTjr_name of its group.
   */
  private HashMap<String,List<ReferencesBean>> child=new HashMap<String, List<ReferencesBean>>();;  
  
    public MyReferencesAdapter(Context context,ArrayList<TuiJianRenBean> parent,HashMap<String,List<ReferencesBean>> child) {  
        super();  

        inflater = LayoutInflater.from(context);  
        this.parent = parent;  
        this.child = child;  
    }  
  
    @Override  
    public Object getChild(int groupPosition, int childPosition) {  
    	
        // Unlike getChildrenCount, this assumes an entry exists for the group's name.
        return  child.get(parent.get(groupPosition).getTjr_name()).get(childPosition);  
    }  
  
    @Override  
    public long getChildId(int groupPosition, int childPosition) {  
        return childPosition;  
    }  
  
    /**
     * Stored as the child row's tag, so recycled rows skip findViewById.
     */
    class ViewHolderChild{  
    	TextView ref_child_tv;
    	TextView ref_child_tv1;
    	TextView ref_child_tv2;
    }  
  
    @Override  
    public View getChildView(int groupPosition, int childPosition,  
            boolean isLastChild, View convertView, ViewGroup parent) {  
  
        ViewHolderChild viewHolder=null;  
        if (convertView == null) {  
            viewHolder=new ViewHolderChild();  
            convertView = inflater.inflate(R.layout.ref_childitem, null);  

            
            viewHolder.ref_child_tv=(TextView) convertView.findViewById(R.id.ref_child_tv);  
            viewHolder.ref_child_tv1=(TextView) convertView.findViewById(R.id.ref_child_tv1);  
            viewHolder.ref_child_tv2=(TextView) convertView.findViewById(R.id.ref_child_tv2);  
        
            convertView.setTag(viewHolder);  
        }else{  
            viewHolder=(ViewHolderChild) convertView.getTag();  
        }  
         // this.parent is required here because the parameter named parent is the ViewGroup.
         ReferencesBean re=child.get(this.parent.get(groupPosition).getTjr_name()).get(childPosition);
         String mark=re.getMark();
         // Mark "recommended" fills name, recruit theme and phase. Any other mark, including null,
         // fills name, phase and getN_je.
         if(StrUtils.isNotNull(mark)&&mark.equals("recommended")){//招聘详情
        	viewHolder.ref_child_tv.setText(re.getUser_name());
        	viewHolder.ref_child_tv1.setText(re.getV_recruit_theme());
        	// Phase "已入职" or "已转正" becomes "入职" + day count + "天"; for example, 30 days gives
        	// "入职30天". Other phases show as they are, and a null phase clears the field so a
        	// recycled row keeps no old text.
        	if(StrUtils.isNotNull(re.getV_phase())){
       		if(re.getV_phase().equals("已入职")){
       			viewHolder.ref_child_tv2.setText("入职"+re.getHowMuchDay()+"天");
   				}else if(re.getV_phase().equals("已转正")){
           			viewHolder.ref_child_tv2.setText("入职"+re.getHowMuchDay()+"天");
       			}else{
       				viewHolder.ref_child_tv2.setText(re.getV_phase());
       			}
       		}else{
       			viewHolder.ref_child_tv2.setText("");
       		}
         }else{
        	  viewHolder.ref_child_tv.setText(re.getUser_name());
       		// The same phase mapping as above, written to the second field instead.
       		if(StrUtils.isNotNull(re.getV_phase())){
       		if(re.getV_phase().equals("已入职")){
        		viewHolder.ref_child_tv1.setText("入职"+re.getHowMuchDay()+"天");
   				}else if(re.getV_phase().equals("已转正")){
        			viewHolder.ref_child_tv1.setText("入职"+re.getHowMuchDay()+"天");
       			}else{
       				viewHolder.ref_child_tv1.setText(re.getV_phase());
       			}
       		}else{
       			viewHolder.ref_child_tv1.setText("");
       		}
       		viewHolder.ref_child_tv2.setText(re.getN_je());

         }
        
       
       
        return convertView;  
    }  
  
    @Override  
    public int getChildrenCount(int groupPosition) {  
        // Returns 0 when no list is stored under the group's name, so that group expands to
        // nothing.
        return (child.get(parent.get(groupPosition).getTjr_name()) != null ?child.get(parent.get(groupPosition).getTjr_name()).size():0);  
    }  
  
    @Override  
    public Object getGroup(int groupPosition) {  
        return parent.get(groupPosition);  
    }  
  
    @Override  
    public int getGroupCount() {  
        return parent.size();  
    }  
  
    @Override  
    public long getGroupId(int groupPosition) {  
        return groupPosition;  
    }  
  
    class ViewHolder{  
    	TextView ref_parent_tv;
    	TextView ref_parent_tv1;
    	TextView ref_parent_tv2;

    }  
    @Override  
    public View getGroupView(int postion, boolean isExpanded, View convertView,  
            ViewGroup parent) {  
        ViewHolder holder=null;  
        if (convertView == null) {  
      holder=new ViewHolder();  
            convertView = inflater.inflate(R.layout.ref_parentitem, null);  
        
          
            holder.ref_parent_tv=(TextView) convertView.findViewById(R.id.ref_parent_tv);
        	holder.ref_parent_tv1=(TextView) convertView.findViewById(R.id.ref_parent_tv1);
        	holder.ref_parent_tv2=(TextView) convertView.findViewById(R.id.ref_parent_tv2);
        
            convertView.setTag(holder);  
            
        }else{  
            holder=(ViewHolder) convertView.getTag();  
        }  

        // Every field is set on each call, so a recycled group row shows no stale text.
        holder.ref_parent_tv.setText(this.parent.get(postion).getTjr_name());
        holder.ref_parent_tv1.setText(this.parent.get(postion).getTjr_job());
        holder.ref_parent_tv2.setText(this.parent.get(postion).getTjr_status());
        
        
        return convertView;
    }  
  
    @Override  
    public boolean hasStableIds() {  
        // Ids are plain positions, so they change whenever the data moves.
        return false;  
    }  
  
    @Override  
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        // Child rows are never selectable.
        return false;  
    }  
  



}
