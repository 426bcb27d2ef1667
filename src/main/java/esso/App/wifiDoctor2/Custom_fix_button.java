package esso.App.wifiDoctor2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import esso.App.wifiDoctor.R;

public class Custom_fix_button extends View {
	Handler handler=new Handler(Looper.getMainLooper());
	Paint paint,cerlce,text_paint,dashPaint;
	Bitmap fix_fix,fix_fix2;
	Typeface tf;
	DashPathEffect dashPath;
	float ratio,view_size,ratio10,size_anmi;
	String fix;
	Thread th2;
	public Custom_fix_button(Context context)
	{
		super(context);
		Constractor(context);
		
	}
	public Custom_fix_button(Context context,AttributeSet att)
	{
		super(context,att);
		Constractor(context);
		
	}
	private void Constractor(Context context)
	{
		size_anmi=0;
		
		tf=Typeface.createFromAsset(context.getAssets(),"font/font.ttf");
		fix=context.getResources().getString(R.string.FIX);
		th2=new Thread(animation);
		view_size=(getHeight()+getWidth())*2;
		ratio=view_size*0.25f;
		fix_fix2=null;
		
		fix_fix=BitmapFactory.decodeResource(getResources(), R.drawable.fix_word);
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#40C5FF"));
		paint.setStyle(Paint.Style.FILL);
		cerlce=new Paint(Paint.ANTI_ALIAS_FLAG);
		cerlce.setStyle(Paint.Style.STROKE);
		cerlce.setStrokeWidth(0);
		cerlce.setColor(Color.parseColor("#8FDDFF"));
		cerlce.setAlpha(150);
		
		dashPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setColor(Color.WHITE);
		
		dashPath = new DashPathEffect(new float[]{10, 10},1.5f);
		dashPaint.setPathEffect(dashPath);
		dashPaint.setStyle(Paint.Style.STROKE);
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		dashPaint.setStrokeWidth(0.02f*getWidth());
	
		
		// Scaled only on the first draw, to the size at that moment; later size changes keep this
		// bitmap.
		if(fix_fix2==null)
		{
		fix_fix2=Bitmap.createScaledBitmap(fix_fix, getWidth(), getHeight(), false);	
		}
		
		// Order matters: the fill goes first, then the ripple ring, then the word bitmap on top.
		canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);
		DrawEffect(canvas);
		canvas.drawBitmap(fix_fix2, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
		
		// The thread runs until the view leaves its window, so start() runs once per attachment.
		if(!th2.isAlive())
		{
			th2.start();
			
		}
		
	}
	public void DrawEffect(Canvas canvas)
	{
	
		// The ring's stroke is reset to 5% of the width here, so the widths set by the animation
		// thread never reach the canvas; the lock keeps that thread off the paint meanwhile.
		synchronized (cerlce) {
			cerlce.setStrokeWidth(0.05f*getWidth());
			canvas.drawCircle(getWidth()/2, getHeight()/2, size_anmi, cerlce);
		}
		
		
	}
	
	public void Toutch_Up()
	{
		paint.setColor(Color.parseColor("#40C5FF"));
		
		invalidate();
	}
	public void Toutch_Down()
	{
		paint.setColor(Color.parseColor("#F29086"));
		
		invalidate();
	}
	
	// Maps 0..99 to 0.00..0.99; any other value gives 0
	public static float getFloat(int step)
	{
		
		float stepFloat=0;
		if(String.valueOf(step).length()==1)
		{
			
			String buld="0.0"+step;
			stepFloat=Float.parseFloat(buld);
			
		}
		else if(String.valueOf(step).length()==2)
		{
			String buld="0."+step;
			stepFloat=Float.parseFloat(buld);
		}
		
		return stepFloat;
	}
	// Grows the ripple circle, restarting once it reaches 100, until the view leaves its window
	private Runnable animation =new Runnable() {
		
		@Override
		public void run() {
			// After the first pass k runs 1..100, because k++ follows the reset. At k=100 getFloat
			// gives 0, so the ring collapses to radius 0. Example: k=42 on a 200px-wide view gives
			// radius 42.
			for(int k=0;k<101;k++)
			{
				// Alpha follows k, so the ring stays within 0..100 of 255.
				synchronized (cerlce) {
					cerlce.setAlpha(k);
					
					size_anmi=(getFloat(k)*(getWidth()/2));
					cerlce.setStrokeWidth((getFloat(k))*getWidth()+1);
				}
				try {
					Thread.sleep(6);
				} catch (InterruptedException e) {
					return;
				}
				// This runs off the UI thread, so redraws go through postInvalidate.
				postInvalidate();
				if(k==100)
				{
					k=0;
				}
			}
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// ends the animation; a later draw starts a new one
		th2.interrupt();
		th2=new Thread(animation);
	}
}
