/*
 * Lists ComunityModel entries, each with a name and a RatingBar. The chosen star counts are kept
 * in a static map keyed by row position, which other code reads through getRatings. Ratings start
 * from each entry's performance string parsed as an integer, and a user change writes back to both
 * the map and the entry. When a row's new value differs from the fragment's overall ratingBar,
 * that bar is reset to 0.
 */
package chen.pop.fragment.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.MainTeacherAttendanceCommentFragment;
import chen.pop.fragment.entity.ComunityModel;

import java.util.HashMap;
import java.util.List;

public class MyCommentsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Static, so every new adapter replaces the map. getRatings always returns the ratings of
	 * the most recently built adapter, keyed by row position.
	 */
	private static HashMap<Integer,Integer> ratings;
	private List<ComunityModel> list;
	private MainTeacherAttendanceCommentFragment fragment;
	private  int rating;
	private boolean flag;
	/**
	 * The map starts empty here; it is filled only by setData or by rows as they are drawn, and
	 * the rating argument is used only as the default in initDate.
	 */
	public MyCommentsAdapter(List<ComunityModel> list,MainTeacherAttendanceCommentFragment fragment,int rating) {
		this.fragment = fragment;
		this.list = list;
		inflater = LayoutInflater.from(fragment.getActivity());
		ratings = new HashMap<Integer, Integer>();
		this.rating=rating;
	
	}
	/**
	 * Seeds every position with its performance, or the default rating when it is empty, so rows
	 * that are never shown keep theirs too.
	 */
	private void initDate(){
        for(int i=0;i<list.size();i++) {  
        	
        			// A non-numeric performance makes parseInt throw. For example, "4" stores 4 at
        			// i, while "" stores the default rating.
        			getRatings().put(i, TextUtils.isEmpty(list.get(i).getPerformance()) ? rating : Integer.parseInt(list.get(i).getPerformance()));
        		
        	
        }  
        notifyDataSetChanged(); 
    }
	public void setData(List<ComunityModel> list) {
		this.list = list;
		// Existing keys are overwritten but not cleared, so entries at positions past the new
		// list's end stay in the map.
		this.initDate();
	}

	// 得到item的总数
	@Override
	public int getCount() {
		return list.size();
	}

	// 得到Item代表的对象
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 得到Item的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 得到Item的View视图
	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(R.layout.ex_comments_item, null);
		
		TextView tv = view.findViewById(R.id.title);
		final RatingBar ratingBar=(RatingBar)  
                 view.findViewById(R.id.ratingbar);  
         tv.setText(list.get(position).getName().toString());
         if(!TextUtils.isEmpty(list.get(position).getPerformance())){
        	 // An empty performance shows 0 stars below, while initDate stored the default rating
        	 // in the map for that position.
        	 ratingBar.setRating(Integer.parseInt(list.get(position).getPerformance()));//设置星星数
        		getRatings().put(position,Integer.parseInt(list.get(position).getPerformance()));
         }else{
        	 ratingBar.setRating(0);//设置星星数
        	 
         }
         // The tag carries the position so the listener can read it back from the bar that fired.
         ratingBar.setTag(position);
         ratingBar.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {
				   // The cast drops any fraction, so 3.5 stars is stored as 3.
				   getRatings().put((Integer) ratingBar.getTag(), (int)stars);  
				   list.get((Integer) ratingBar.getTag()).setPerformance(String.valueOf((int)stars));
				 
				   // The int star count is compared with the fragment's float rating.
				   if((int)stars!=fragment.ratingBar.getRating()){
					   // flag is 1 only while the overall bar is reset, so the fragment's own
					   // listener can tell this change apart from a user change.
					   fragment.flag=1;
					   fragment.ratingBar.setRating(0);
					   fragment.flag=0;
				   }
			}
		});
		
		return view;
		
	}
	public static HashMap<Integer,Integer> getRatings() {  
        return ratings;  
    }  
  
    public static void setRatings(HashMap<Integer,Integer> ratings) {  
        MyCommentsAdapter.ratings = ratings;  
    }  

}
