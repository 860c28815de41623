/*
 * Builds a prompt dialog on the FlycoDialog BaseDialog. onCreateView sets a swing entrance
 * animation, inflates dialog_custom_base and shows the given text. It then passes the update
 * layout and the close image to the updateLinstern callback, which attaches click behavior.
 */
package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.alvalix.fingerlife.R;

/**自定义提示框
   */
public class CustomBaseDialog extends BaseDialog<CustomBaseDialog> {
    private String content;
    private updateLinstern linstern;
    public CustomBaseDialog(Context context,String content,updateLinstern updatelinstern) {
        super(context);
        this.content=content;
        this.linstern=updatelinstern;
    }

    @Override
    public View onCreateView() {
        showAnim(new Swing());
        View inflate = View.inflate(mContext, R.layout.dialog_custom_base, null);
        TextView text=(TextView)inflate.findViewById(R.id.updateText);
        LinearLayout linear=(LinearLayout)inflate.findViewById(R.id.updateLinear);
        ImageView versionClose=(ImageView)inflate.findViewById(R.id.versionClose);
        text.setText(content);
        // With a null listener the dialog still shows its text, but the update area and the close
        // image get no behavior from here.
        if(linstern != null){
        	linstern.update(linear);
        	linstern.close(versionClose);
           }
        return inflate;
    }
    public interface updateLinstern{
    	void update(LinearLayout linear);
    	void close(ImageView versionClose);
    }

    @Override
    public void setUiBeforShow() {

    }
}
