/*
 * Static helpers for overlays: several showPopup variants build a full-width or sized focusable
 * PopupWindow that dims the host window and restores its alpha to 1.0 from a dismiss listener,
 * initPopupList fills a list layout for such popups, and getSureDialog wires a confirm/cancel
 * MyAlertDialog to a callback. showloadingProcessDialog manages a single loading dialog held in
 * the static mDialog, so each new loading dialog replaces any showing one, and dismissDialog
 * closes whichever is current.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.util.ToolUI;

public class MyDialog {

	/**
	 * Shared by every caller of this class; it keeps a reference to the last loading dialog, and
	 * through it that dialog's context, until the next one replaces it.
	 */
	public static Dialog mDialog;

    public static void dismissDialog(){
        // Any Exception or Error from dismiss is printed instead of thrown; mDialog is not cleared
        // afterwards.
        try{
            if(null != mDialog){
                mDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }

    }



    public static PopupWindow showPopup(View view,View relativeView,final Window window){
        PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        // A transparent drawable, so only the content view is visible around the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Restoring alpha in the dismiss listener covers every way the popup closes, whether by
        // code or by the user.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.4f;
        window.setAttributes(lp);

        // Only this variant shows the popup itself, pinned to the bottom of relativeView's window
        // with no offset; the other variants return it unshown.
        popupWindow.showAtLocation(relativeView, Gravity.BOTTOM,0,0);

        return popupWindow;
    }


    public static PopupWindow showPopup(View view,final Window window){
        final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();

        // An optional v_background view in the content acts as a tap-to-dismiss backdrop; layouts
        // without it skip this.
        View v_background = view.findViewById(R.id.v_background);
        if( v_background != null){

            v_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();


        window.setAttributes(lp);

        return popupWindow;
    }
	
	public static PopupWindow showPopup(View view,final Window window,int animation){
        PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();
        
        // Zero or a negative value keeps the popup's default animation.
        if( animation > 0 ){
        	popupWindow.setAnimationStyle(animation);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();               
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();               
        lp.alpha = 0.4f;
        window.setAttributes(lp);
        
        return popupWindow;
    }
	
    public static PopupWindow showPopup(View view,final Window window,int width,int height,float alpha){
        PopupWindow popupWindow = new PopupWindow(view,width,height);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();               
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();               
        // E.g. alpha 0.6 leaves the host window at 60% opacity while the popup is up.
        lp.alpha = alpha;
        window.setAttributes(lp);
        
        return popupWindow;
    }
    
    /**
     * 
     * @param position indicator 位置
     */
    public static View initPopupList(int position,int res,LayoutInflater inflater,String[] texts,int selectIndex,View.OnClickListener clickListener){
    	// Same list, without numbering.
    	return initPopupList(position, res, inflater, texts, selectIndex,false,clickListener);
    }
    
	/**
	 * 
	 * @param position indicator 位置
	 * @param showNumber 是否显示编号
	 */
    public static View initPopupList(int position,int res,LayoutInflater inflater,String[] texts,int selectIndex,boolean showNumber,View.OnClickListener clickListener){
    	View view = inflater.inflate(res, null);

    	ImageView img_indicator = (ImageView) view.findViewById(R.id.iv_indicator);
    	// Positions 0, 1 and 2 choose the left, middle or right arrow image; any other value keeps
    	// the layout's own image.
    	switch (position) {
		case 0:
			img_indicator.setImageResource(R.drawable.tab_arrow_l);
			break;
		case 1:
			img_indicator.setImageResource(R.drawable.tab_arrow_m);
			break;
		case 2:
			img_indicator.setImageResource(R.drawable.tab_arrow_r);
			break;

		default:
			break;
		}
    	
    	LinearLayout llList = (LinearLayout) view.findViewById(R.id.list);
    	for (int i = 0; i < texts.length; i++) {
			View v = inflater.inflate(R.layout.item_unitlist_popup_text, null);
			TextView text = (TextView) v.findViewById(R.id.text);
			text.setText(texts[i]);
			// The tag carries the row index, so the one shared clickListener can tell rows apart
			// with getTag().
			text.setTag(i);
			
			text.setOnClickListener(clickListener);
			
			// A selectIndex outside 0..texts.length-1, such as -1, highlights no row.
			if (i == selectIndex) {
				text.setTextColor(ToolUI.getColorFromStyled(v.getContext(), R.attr.colorPrimary));
				text.setCompoundDrawablesWithIntrinsicBounds(0, 0, ToolUI.getResIdFromStyled(v.getContext(),R.attr.drawableIconSelected), 0);
			} else {
				text.setTextColor(view.getResources().getColor(R.color.black));
				text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			//显示编号
			if( showNumber ){
				
				// 17 is Gravity.CENTER; numbering is 1-based, so texts {"A","B"} become "1.A" and
				// "2.B".
				text.setGravity(17);
				text.setText((i+1)+"."+texts[i]);
				
			}
			
			// The row's root view is added, not just its TextView.
			llList.addView(v);
    	}
    	
    	return view;
    }
    
    
    //确定/取消 dialog
    public static MyAlertDialog getSureDialog(Context context,final MyAlertDialog.MyAlerOperates operas,String message,final int id) {

        // The dialog is built and returned but not shown here; the caller shows it.
        MyAlertDialog myAlertDialog=new MyAlertDialog(context).builder()
                .setMsg(message)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operas.cancle();
                    }
                });
        myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id captured at build time is handed back, so one callback can serve several
                // confirm dialogs.
                operas.makeSure(Integer.valueOf(id));
            }
        });



        return myAlertDialog;
    }

    public static void showloadingProcessDialog(Context context,Object obj,boolean isCanceledOnTouchOutside,DialogInterface.OnCancelListener cancelListener) {
		try {

			DialogInterface.OnKeyListener dl = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consuming HOME and SEARCH keeps them from reaching the dialog; every other
					// key is left to default handling.
					if( KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode ){
						return true;
					}else{
						return false;
					}
				}
			};

			// A null context does nothing and leaves any current dialog as it is.
			if (null != context) {
				if ((mDialog != null) && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				mDialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle).create();
				mDialog.setOnKeyListener(dl);
				mDialog.setOnCancelListener(cancelListener);
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				// Outside taps never cancel; isCanceledOnTouchOutside only feeds setCancelable,
				// which decides whether Back cancels the dialog and fires cancelListener.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setCancelable(isCanceledOnTouchOutside);
				mDialog.show();

				// The custom layout is set after show(), since AlertDialog installs its own
				// content when first shown and would replace a layout set earlier.
				mDialog.setContentView(R.layout.loading_process_dialog_anim06);
				//设置显示内容
				TextView tv = (TextView) mDialog.findViewById(R.id.textView1);
				// A String is shown as is; anything else is parsed as an int string resource id,
				// e.g. an Integer R.string value. A non-numeric value throws, is printed by the
				// catch below, and leaves the dialog showing with the layout's own text.
				if (obj instanceof String) {
					tv.setText(obj.toString());
				} else {
					tv.setText(Integer.parseInt(obj.toString()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
}
