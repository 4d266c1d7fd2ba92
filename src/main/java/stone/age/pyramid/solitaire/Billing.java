package stone.age.pyramid.solitaire;

import android.view.View;

import com.android.vending.billing.PlayBilling;
import com.nvnewvinny.adstatistics.ADCtrl;

public class Billing extends ADCtrl
{
	/**
	 * The product is "item" followed by the id, so id 3 asks for "item3".
	 */
	public void buyItem(int id){
		// Unity hears of the item only once the store answers that it is paid.
		if(PlayBilling.purchase(this, "item" + id)){
			Game.notifyBuyItem(id);
		}
	}

	public void onBuyGasButtonClicked(View arg0){
		buyItem(1);
	}
}
