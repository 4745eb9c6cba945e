/*
 * Builds a bottom popup for choosing a product's spec values and quantity before the host's
 * buttons act on that choice. The constructor reads the spec list and item list from Shop_dete. It
 * fills one or two FlowRadioGroups with a RadioButton per spec value through addview and
 * setRaidBtnAttribute, and shows the product's image, stock and price. Clicking a value stores its
 * name and ID in xuanz/id1 or xuanz1/id2 and calls setp, which greys out values of the other group
 * whose pairing is sold out and, once the chosen IDs match an item, switches the display, stock
 * cap and quantity to that item. Callers read the result through getguige, getguigestr and sum.
 */
package com.nortevik.project.jihuigou.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.shop.ProdItemInfoRespList;
import com.nortevik.project.jihuigou.entiey.shop.ProdSpecInfoRespList;
import com.nortevik.project.jihuigou.entiey.shop.ProdSpecValueInfoRespList;
import com.nortevik.project.jihuigou.entiey.shop.Shop_dete;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("WrongViewCast")
public class ShopPopupWindow extends PopupWindow {
	private Context context;
	private View mMenuView;
	private Shop_dete shop_dete;
	/**
	 * Spec definitions from Shop_dete; only sizes 1 and 2 get radio groups, so any other size
	 * leaves both groups empty.
	 */
	private ArrayList<ProdSpecInfoRespList> ProdSpecInfoRespLists = null;
	/**
	 * Purchasable items; each pairs a SpecValueID1 with an optional SpecValueID2 and carries its
	 * own stock, price and image.
	 */
	private ArrayList<ProdItemInfoRespList> prodItemInfoRespLists = null;

	private TextView textview_guige, textview_guige_shop_b, qingxuanz,p_pr,p_kucun;

	private FlowRadioGroup gadio_shul_shop, gadio_shul_shop_b;

	/**
	 * Buttons of the second spec group (addview with id 1); setp resets or greys these when a
	 * first-group value is clicked.
	 */
	private ArrayList<RadioButton> buttonsb = new ArrayList<RadioButton>();
	/**
	 * Buttons of the first spec group, which a second-group click resets or greys.
	 */
	private ArrayList<RadioButton> buttonsa = new ArrayList<RadioButton>();

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Chosen quantity as text, reset to "1" whenever setp matches an item.
	 */
	private String sum = "1";
	/**
	 * Names (xuanz, xuanz1) and IDs (id1, id2) of the chosen first and second spec values; they
	 * stay empty until chosen, except in the single-spec case, which presets the first value.
	 */
	private String xuanz = "", xuanz1 = "", id1 = "", id2 = "";
	private ImageView pp_imager;
    private  AmountView mAmountView;
    private Button commit ,commita;

/**
 * Shop_dete must carry non-null spec and item lists and a numeric WHNum, since size() and
 * Integer.parseInt are called on them here; itemsOnClick goes to both commit buttons, so the host
 * tells them apart by the clicked view.
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public ShopPopupWindow(Activity context, Shop_dete shop_dete,
			OnClickListener itemsOnClick, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.shop_dete = shop_dete;
		ProdSpecInfoRespLists = shop_dete.getProdSpecInfoRespList();
		prodItemInfoRespLists = shop_dete.getProdItemInfoRespList();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.shop_dialog, null);
		textview_guige = (TextView) mMenuView
				.findViewById(R.id.textview_guige_shop);
		textview_guige_shop_b = (TextView) mMenuView
				.findViewById(R.id.textview_guige_shop_b);
		qingxuanz = (TextView) mMenuView.findViewById(R.id.qingxuanz);
		gadio_shul_shop = (FlowRadioGroup) mMenuView.findViewById(R.id.gadio_shul_shop);
		gadio_shul_shop_b = (FlowRadioGroup) mMenuView
				.findViewById(R.id.gadio_shul_shop_b);
		pp_imager = (ImageView) mMenuView.findViewById(R.id.pp_imager_shop);
		p_pr = (TextView) mMenuView.findViewById(R.id.p_pr_shop);
		p_kucun = (TextView) mMenuView.findViewById(R.id.p_kucun_shop);
		imageLoader.displayImage("http://img.mall.example/"+shop_dete.getSmallImg(), pp_imager, options);
		p_kucun.setText("限量  "+shop_dete.getWHNum());
		p_pr.setText("￥"+shop_dete.getPrice());
		// With two specs both groups are filled and nothing is preselected, so getguige stays
		// empty until the user clicks.
		if (ProdSpecInfoRespLists.size() == 2) {
			addview(gadio_shul_shop, 0);
			addview(gadio_shul_shop_b, 1);

			textview_guige.setText(ProdSpecInfoRespLists.get(0).getProdSpecName());
			textview_guige_shop_b.setText(ProdSpecInfoRespLists.get(1).getProdSpecName());
			qingxuanz.setText("请选择规格");
		} else if (ProdSpecInfoRespLists.size() == 1) {
			
			addview(gadio_shul_shop, 0);
			textview_guige.setText(ProdSpecInfoRespLists.get(0).getProdSpecName());
			textview_guige_shop_b.setVisibility(View.GONE);
			qingxuanz.setText("请选择规格");
			// With one spec its first value is preselected, so getguige returns that ID even if no
			// button is clicked, though the button itself is not checked here.
			xuanz = ProdSpecInfoRespLists.get(0).getProdSpecValueInfoRespList().get(0).getValue();
			id1=ProdSpecInfoRespLists.get(0).getProdSpecValueInfoRespList().get(0).getID();
		}
		// 点击弹窗内容区域时通知关闭
		mMenuView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EventBus.getDefault().post(
						new MYEvenBus("diss","1"));
			}
		});
		mAmountView = (AmountView) mMenuView.findViewById(R.id.amount_view_shop);
		// Caps the quantity at the product's total stock until setp narrows it to the chosen
		// item's stock; a non-numeric WHNum throws NumberFormatException.
		mAmountView.setGoods_storage(Integer.parseInt(shop_dete.getWHNum()));
		mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
			@Override
			public void onAmountChange(View view, int amount) {
				sum = amount + "";
			}
		});
		commit = (Button) mMenuView.findViewById(R.id.commit_shop_s);
		commita = (Button) mMenuView.findViewById(R.id.commit_shop_sa);
		// A product with exactly one item skips selection: its name, image, stock and price are
		// shown up front, setRaidBtnAttribute marks every button checked, and with two specs the
		// item's value IDs are the selection getguige returns.
		if(prodItemInfoRespLists.size()==1){
			qingxuanz.setText("已选择："+prodItemInfoRespLists.get(0).getSpecValueName1());
			if (ProdSpecInfoRespLists.size() == 2) {
				id1=prodItemInfoRespLists.get(0).getSpecValueID1();
				id2=prodItemInfoRespLists.get(0).getSpecValueID2();
			}
			imageLoader.displayImage("http://img.mall.example/"+prodItemInfoRespLists.get(0).getImgPath(), pp_imager, options);
			p_kucun.setText("限量  "+prodItemInfoRespLists.get(0).getWHNum());
			p_pr.setText("￥"+prodItemInfoRespLists.get(0).getPrice());
		}
		commit.setOnClickListener(itemsOnClick);
		commita.setOnClickListener(itemsOnClick);
	
        this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.argb(0, 0, 0, 0));
		this.setBackgroundDrawable(dw);

		// Consumes every touch; an ACTION_UP above the top of the spec panel dismisses the popup,
		// e.g. with the panel's top at 300px a release at y=120 closes it and one at y=450 does
		// not.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("static-access")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(
						R.id.guigeniaoxz_rela_shop_sc).getTop();
				int y = (int) event.getY();
				if (event.getAction() == event.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Runs from a spec button's click after the clicked value was stored. id is the button's index
	 * in its group and is not read here, type is the group (0 first, 1 second) and v_id is the
	 * value ID taken from the button ID. Each item is checked on its own, so one pass both updates
	 * the other group's buttons and finds the item matching id1+id2.
	 */
	@SuppressWarnings("deprecation")
	public void setp(int id, int type, int v_id) {
		for (ProdItemInfoRespList prodItemInfoRespList : prodItemInfoRespLists) {
			String idd_s="";
			String idd_a="";
			// A missing second ID, whether null or the text "null", becomes "" so single-spec
			// items compare as es+"" below.
			String es = prodItemInfoRespList.getSpecValueID1();
			String eb = prodItemInfoRespList.getSpecValueID2();
			if("null".equals(eb)||eb==null){
				eb="";
			}
			if (type == 0) {
				if (("" + v_id).equals(es)) {
					// Only with two specs can a first-group click disable second-group values: a
					// sold-out item (stock "0" or null) with this first value marks its second
					// value.
					if(ProdSpecInfoRespLists.size()==2){
						if("0".equals(prodItemInfoRespList.getWHNum())||prodItemInfoRespList.getWHNum()==null){
							idd_a=prodItemInfoRespList.getSpecValueID2();
						}
					}	
					// Every second-group button is reset for each item with this first value,
					// while the sold-out one is greyed in a posted runnable. E.g. with A1 paired
					// with B1 (stock 0) and B2 (stock 5), the B2 pass resets B1, yet the runnable
					// posted during the B1 pass greys it afterwards.
					for (final RadioButton button : buttonsb) {
						if(idd_a.equals(""+button.getId())){
							// 延后执行，避免被后续条目的重置覆盖
							button.post(new Runnable() {
								@Override
								public void run() {
									button.setBackgroundResource(R.drawable.guige_s);
				                    button.setTextColor(context.getResources().getColor(R.color.white));
				                    button.setClickable(false);
								}
							});
						}else{
							  button.setBackgroundResource(R.drawable.guige);
							  button.setTextColor(context.getResources().getColorStateList(R.color.guige_textcolor));
			                  button.setClickable(true);
						}
					}
				} 
				
			} else if (1 == type) {
				// Mirrors the first-group case: a second-group click greys first-group buttons
				// whose pairing with this value is sold out, with no spec-count check because the
				// second group only exists with two specs.
				if (("" + v_id).equals(eb)) {
					if("0".equals(prodItemInfoRespList.getWHNum())||prodItemInfoRespList.getWHNum()==null){
						idd_s=prodItemInfoRespList.getSpecValueID1();
					}
					for (final RadioButton button : buttonsa) {
						if(idd_s.equals(""+button.getId())){
							// 延后执行，避免被后续条目的重置覆盖
							button.post(new Runnable() {
								@Override
								public void run() {
									button.setBackgroundResource(R.drawable.guige_s);
				                    button.setTextColor(context.getResources().getColor(R.color.white));
				                    button.setClickable(false);
								}
							});
						}else{
							 button.setBackgroundResource(R.drawable.guige);
							 button.setTextColor(context.getResources().getColorStateList(R.color.guige_textcolor));
			                 button.setClickable(true);
						}
					}
				} 
			}
			// Matches by concatenated IDs, e.g. id1 "12" and id2 "5" give "125", which equals an
			// item with SpecValueID1 "12" and SpecValueID2 "5"; with one spec id2 is "", so id1
			// alone must equal es.
			if((id1+id2).equals(es+eb)){
				imageLoader.displayImage("http://img.mall.example/"+prodItemInfoRespList.getImgPath(), pp_imager, options);
				p_kucun.setText("限量  "+prodItemInfoRespList.getWHNum());
				if (!"".equals(xuanz1)) {
					qingxuanz.setText("已选择：" + xuanz+"-"+xuanz1);
					// EventBus subscribers receive the same selection text under the "qingxuanzs"
					// tag.
					EventBus.getDefault().post(new MYEvenBus("qingxuanzs",xuanz+"-"+xuanz1));
				}else{
					qingxuanz.setText("已选择：" + xuanz);
					EventBus.getDefault().post(new MYEvenBus("qingxuanzs",xuanz));
				}
				p_pr.setText("￥"+prodItemInfoRespList.getPrice());
				// Stock cap and quantity restart from the matched item, so a quantity picked for
				// an earlier combination does not carry over; its WHNum must be numeric for
				// parseInt.
				mAmountView.setGoods_storage(Integer.parseInt(prodItemInfoRespList.getWHNum()));
				mAmountView.settext("1");
				sum = "1";
			}
		}
	}

	public String sum() {
		return sum;
	}

   /**
    * Returns the chosen value IDs joined with no separator, first then second, e.g. id1 "12" and
    * id2 "" give "12"; it is "" when neither is set.
    */
   public String getguige(){
	   String str="";
	   if(!"".equals(id1)){
		   str+=id1;
	   }
	   if(!"".equals(id2)){
		   str+=id2;
	   }
	   return str;
   }
   /**
    * Returns the label text as shown, which is still the prompt set in the constructor if no
    * selection or single item has filled it.
    */
   public String getguigestr(){
	   return qingxuanz.getText().toString();
   }
	/**
	 * Adds one RadioButton per value of spec number id to radiogroup and records it in buttonsb
	 * when id is 1, otherwise in buttonsa; the loop index reaches setRaidBtnAttribute as its id
	 * and the spec number as its type.
	 */
	public void addview(FlowRadioGroup  radiogroup, int id) {
		int index = 0;
		for (ProdSpecValueInfoRespList pp : ProdSpecInfoRespLists.get(id)
				.getProdSpecValueInfoRespList()) {
			RadioButton button = new RadioButton(context);
			ArrayList<String> va = new ArrayList<String>();
			// With a single spec, names of sold-out items (stock "0" or null) are gathered so that
			// matching buttons are drawn disabled.
			if (ProdSpecInfoRespLists.size() == 1) {
				for (ProdItemInfoRespList prodItemInfoRespList : prodItemInfoRespLists) {
					if("0".equals(prodItemInfoRespList.getWHNum())||prodItemInfoRespList.getWHNum()==null){
						va.add(prodItemInfoRespList.getSpecValueName1());
					}
				}
			}

			// 按钮属性设置
			setRaidBtnAttribute(button, pp, index, id, va);
			// Right and bottom margins of 10dp are converted to pixels by screen density, e.g.
			// density 2.0 gives 20px.
			float scale = context.getResources().getDisplayMetrics().density;
			RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int margin_t_b=(int) (scale * 10f);
			int margin_start=(int) (scale * 10f);
			button.setTextSize(12);
			params_rb.setMargins(0, 0, margin_start, margin_t_b);
			radiogroup.addView(button, params_rb);
			index++;
			if (id == 1) {
				buttonsb.add(button);
			} else {
				buttonsa.add(button);
			}
		}

	}

	/*
	 * 设置属性方法
	 */
	@SuppressWarnings("deprecation")
	private void setRaidBtnAttribute(final RadioButton codeBtn, final ProdSpecValueInfoRespList pp, final int id, final int type, ArrayList<String> va) {
		if (codeBtn != null) {
			boolean b=false;
			for(String s:va){
				if(pp.getValue().equals(s)){
					b=true;
				}
			}
			if (b&&ProdSpecInfoRespLists.size() == 1) {
		        codeBtn.setBackgroundResource(R.drawable.guige_noz);
                codeBtn.setTextColor(context.getResources().getColor(R.color.white));
			    codeBtn.setClickable(false);
			}else {
				codeBtn.setBackgroundResource(R.drawable.guige);
				codeBtn.setTextColor(context.getResources().getColorStateList(R.color.guige_textcolor));
		        codeBtn.setOnClickListener(new OnClickListener() {
				     public void onClick(View v) {
					    if (type == 0) {
						    xuanz = codeBtn.getText().toString();
						    id1=pp.getID();
					     } else if (type == 1) {
						    xuanz1 = codeBtn.getText().toString();
						    id2=pp.getID();
					     }
					    setp(id, type, codeBtn.getId());
				      }
			     });
			}
			 
			codeBtn.setButtonDrawable(context.getResources().getDrawable(android.R.color.transparent));
			// The button's view ID is the spec value ID, which setp compares against item IDs;
			// pp.getID() must be numeric or parseInt throws.
			codeBtn.setId(Integer.parseInt(pp.getID()));
			codeBtn.setText(pp.getValue());
			 codeBtn.setGravity(Gravity.CENTER);
			// With exactly one item every button is marked checked, matching the preselection made
			// in the constructor.
			if(prodItemInfoRespLists.size()==1){
				codeBtn.setChecked(true);
			}
		}
	}

}
