/*
 * Describes one bottom sheet: a title, a message, option rows that each carry text and a colour, a
 * cancel-button flag and a payload of type T. Callers either pass the title, message and rows
 * directly, or pass one of the SHEET_OPTION_TYPE codes and let the matching switch case fill in
 * text and colours from resources. Those resources resolve through the Context that
 * LocaleUtils.applySavedLocale returns for the application instance. The default row colour comes
 * from the application instance itself. The bean only carries what the sheet shows and the data to
 * act on; nothing here handles a tap.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocaleUtils;

public class SheetOptionBean<T> {
   //预定义 bottom sheet的option
   public final static int SHEET_OPTION_TYPE_LOOK_POST_BACK=0x0F01;
   public final static int SHEET_OPTION_TYPE_CHOOSE_DRAFT_OR_NEW=0x0F02;
   public final static int SHEET_OPTION_TYPE_LOOK_ITEM_MORE_ACTIONS =0x0F02;
   public final static int SHEET_OPTION_TYPE_LOOK_ITEM_STUFF_ACTIONS_PICK=0x0F03;
   public final static int SHEET_OPTION_TYPE_LOOK_ITEM_STUFF_ACTIONS_UNPICK=0x0F04;
   public final static int SHEET_OPTION_TYPE_ORDER_BAG_ITEM_REMOVE_ACTIONS=0x0F05;
   public final static int SHEET_OPTION_TYPE_PRODUCT_ADD_BAG_BLOCK_TIP=0x0F06;//（product 添加到待采购时 block time tip）
   public final static int SHEET_OPTION_TYPE_MESSAGE_ITEM_MORE_ACTIONS=0x0F07;//（Message 选择 action sheet）
    public final static int SHEET_OPTION_TYPE_REPORT_ITEMS_ACTIONS=0x0F08;//（report action sheet）
    public final static int SHEET_OPTION_TYPE_SAVED_SEARCH_MORE_ACTIONS=0x0F10;//（saved search action sheet）

    /**
     * This initializer runs per instance before any constructor body, so the switch cases can
     * already read resources through it.
     */
    private Context mContext= LocaleUtils.applySavedLocale(ZenmeTixApp.getInstance());
   /**
    * Static nested class, so a row needs no enclosing sheet, e.g. new
    * SheetOptionBean.OptionBean("Copy").
    */
   public static class OptionBean {
      private String txt;
      /**
       * The one-argument constructor keeps this colour, and the two-argument one replaces it, as
       * the red delete rows do.
       */
      private int txtColor= ContextCompat.getColor(ZenmeTixApp.getInstance(), R.color.color_txt_c9);


      public OptionBean(String txt) {
         this.txt = txt;
      }

      public OptionBean(String txt, int txtColor) {
         this.txt = txt;
         this.txtColor = txtColor;
      }

      public String getTxt() {
         return txt;
      }

      public int getTxtColor() {
         return txtColor;
      }

      public void setTxt(String txt) {
         this.txt = txt;
      }

      public void setTxtColor(int txtColor) {
         this.txtColor = txtColor;
      }
   }
   /**
    * These initializers run before every constructor body. A constructor that skips title or
    * message leaves it empty, the cancel button stays on, and options starts as an empty list that
    * the switch cases append to.
    */
   private String title="";
   private String message="";
   private List<OptionBean> options= new ArrayList<>();
   private Boolean hasCancelBtn=true;
   private T data;
   /**
    * Keeps the caller's list object itself, so rows the caller adds or removes later also change
    * this sheet; data stays null.
    */
   public SheetOptionBean(String title, String message, List<OptionBean> options) {
      this.title = title;
      this.message = message;
      this.options = options;
   }

   public SheetOptionBean(String title, String message, List<OptionBean> options, Boolean hasCancelBtn) {
      this.title = title;
      this.message = message;
      this.options = options;
      this.hasCancelBtn = hasCancelBtn;
   }

   /**
    * Only the message-actions code is handled here; any other code keeps an empty row list and an
    * empty title and message, with data still attached. For that case data must be a MessageVo,
    * since it is cast without a check.
    */
   public SheetOptionBean(int optionFeature, T data) {
      this.data=data;
      switch (optionFeature){
         case SHEET_OPTION_TYPE_MESSAGE_ITEM_MORE_ACTIONS:
            options.add(new OptionBean(mContext.getResources().getString(R.string.copy_msg)));
            // Delete is offered only when a user is signed in and owns the message. For example, a
            // message by uid 7 viewed by uid 7 gets Copy and Delete, while the same message viewed
            // by uid 9 gets only Copy.
            if(ZenmeTixApp.getInstance().getUser()!=null &&((MessageVo)data).getUserId() == ZenmeTixApp.getInstance().getUser().getUid()){
               options.add(new OptionBean(mContext.getResources().getString(R.string.delete), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            }
            break;

      }
   }

   /**
    * Builds a preset sheet from the code alone, appending rows in display order; a code without a
    * case gives an empty sheet that still shows its cancel button.
    */
   public SheetOptionBean(int optionFeature) {
      switch (optionFeature){
         case SHEET_OPTION_TYPE_LOOK_POST_BACK:
            title=mContext.getResources().getString(R.string.drafts);
            message=mContext.getResources().getString(R.string.drafts_hint);
            options.add(new OptionBean(mContext.getResources().getString(R.string.delete_and_leave)));
            // The second row is drawn in the red border colour; the first keeps the default
            // colour.
            options.add(new OptionBean(mContext.getResources().getString(R.string.save_draft), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            break;
         case SHEET_OPTION_TYPE_CHOOSE_DRAFT_OR_NEW:
            options.add(new OptionBean(mContext.getResources().getString(R.string.draft)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.delete), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            break;
         // The pick and unpick presets differ only in their first label; in both, remove and
         // repick are red and move-to keeps the default colour.
         case SHEET_OPTION_TYPE_LOOK_ITEM_STUFF_ACTIONS_PICK:
            options.add(new OptionBean(mContext.getResources().getString(R.string.set_as_COVER)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.remove), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.repick), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.move_to)));
            break;
         case SHEET_OPTION_TYPE_LOOK_ITEM_STUFF_ACTIONS_UNPICK:
            options.add(new OptionBean(mContext.getResources().getString(R.string.set_as_unnamed)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.remove), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.repick), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.move_to)));
            break;
         case SHEET_OPTION_TYPE_ORDER_BAG_ITEM_REMOVE_ACTIONS:
            message=mContext.getResources().getString(R.string.remove_from_ord);
            options.add(new OptionBean(mContext.getResources().getString(R.string.view_details)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.remove_)));
            break;
         case SHEET_OPTION_TYPE_PRODUCT_ADD_BAG_BLOCK_TIP:
            title=mContext.getResources().getString(R.string.cart_tip_);
            message=mContext.getResources().getString(R.string.add_to_cart_blocked);
            options.add(new OptionBean(mContext.getResources().getString(R.string.learn_more)));
            break;
         case SHEET_OPTION_TYPE_MESSAGE_ITEM_MORE_ACTIONS:
            options.add(new OptionBean(mContext.getResources().getString(R.string.copy_msg)));
            if(ZenmeTixApp.getInstance().getUser()!=null && data!=null && ((MessageVo)data).getUserId() == ZenmeTixApp.getInstance().getUser().getUid()){
               options.add(new OptionBean(mContext.getResources().getString(R.string.delete), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            }

            break;
         case SHEET_OPTION_TYPE_REPORT_ITEMS_ACTIONS:
            // These labels are fixed English text rather than resources, so they do not follow the
            // locale of mContext.
            options.add(new OptionBean("It's spam"));
            options.add(new OptionBean("It's abusive or harmful"));
            options.add(new OptionBean("It's my intellectual property"));
            options.add(new OptionBean("It's inappropriate"));
            break;
         case SHEET_OPTION_TYPE_SAVED_SEARCH_MORE_ACTIONS:
            options.add(new OptionBean(mContext.getResources().getString(R.string.share_search)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.rename_saved_search)));
            options.add(new OptionBean(mContext.getResources().getString(R.string.delete_saved_search), ContextCompat.getColor(mContext,R.color.color_red_round_border)));
            break;

      }

   }

   /**
    * Title and message keep their empty defaults and the cancel button stays on; only the rows
    * come from the caller.
    */
   public SheetOptionBean(List<OptionBean> options) {
      this.options = options;
   }

   public SheetOptionBean(String message, List<OptionBean> options) {
      this.message = message;
      this.options = options;
   }

   public T getData() {
      return data;
   }

   public String getMessage() {
      return message;
   }

   public List<OptionBean> getOptions() {
      return options;
   }

   public String getTitle() {
      return title;
   }

   /**
    * The flag is boxed, so a null passed to the setter or the four-argument constructor comes back
    * as null, and unboxing it at the caller throws.
    */
   public Boolean isHasCancelBtn() {
      return hasCancelBtn;
   }

   public void setData(T data) {
      this.data = data;
   }

   public void setHasCancelBtn(Boolean hasCancelBtn) {
      this.hasCancelBtn = hasCancelBtn;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setOptions(List<OptionBean> options) {
      this.options = options;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
