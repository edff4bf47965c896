/*
 * Unity-facing launcher for the payment SDK. Each public method packs a numeric Function code into
 * a Bundle, adds order details in the case of Pay, and starts PandapayProcesingActivity, which
 * makes the SDK call. The codes are 1 login, 2 logout, 3 pay and 4 about. Results reach Unity from
 * that activity, not from this class.
 */
package com.jalvidex.pandapay;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class Dc_PandapayActivity
{
	public static Dc_PandapayActivity	INSTANCE	= null;

	/**
	 * Creates the shared instance lazily on the first call and returns the same object after that.
	 */
	public	static 		Dc_PandapayActivity	instance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new Dc_PandapayActivity();
		}
		
		return INSTANCE;
	}
	
				public		void	Dc_PandapayActivity()
	{
		INSTANCE	=	this;

	}

	public		void			Login()
	{
		Intent vIntent = new Intent(UnityPlayer.currentActivity,PandapayProcesingActivity.class);
		Bundle vBag = new Bundle();
		vBag.putInt("Function",1);
		vIntent.putExtras(vBag);
		UnityPlayer.currentActivity.startActivity(vIntent);
	}

	public		void			Logout()
	{
		Intent vIntent = new Intent(UnityPlayer.currentActivity,PandapayProcesingActivity.class);
		Bundle vBag = new Bundle();
		vBag.putInt("Function",2);
		vIntent.putExtras(vBag);
		UnityPlayer.currentActivity.startActivity(vIntent);
	}

	/**
	 * The key names and types here must match what PandapayProcesingActivity reads in its case 3:
	 * Count as an int and Price as a float.
	 */
	public		void			Pay(	String	iTradeNo,
			String	iGoodsName,
			String	iGoodsInfo,
			int		iCount,
			float	iPrice
	)
	{
		Intent vIntent = new Intent(UnityPlayer.currentActivity,PandapayProcesingActivity.class);
		Bundle vBag = new Bundle();
		vBag.putInt	 ("Function",3)	;
		vBag.putString ("TradeNo",iTradeNo)			;
		vBag.putString ("GoodsName",iGoodsName)		;
		vBag.putString ("GoodsInfo",iGoodsInfo)		;
		vBag.putInt ("Count",iCount)		;
		vBag.putFloat ("Price",iPrice)		;
		vIntent.putExtras(vBag);
		UnityPlayer.currentActivity.startActivity(vIntent);
	}

	public		void	AboutUs()
	{
		Intent vIntent = new Intent(UnityPlayer.currentActivity,PandapayProcesingActivity.class);
		Bundle vBag = new Bundle();
		vBag.putInt("Function",4);
		vIntent.putExtras(vBag);
		UnityPlayer.currentActivity.startActivity(vIntent);
	}

	
}
