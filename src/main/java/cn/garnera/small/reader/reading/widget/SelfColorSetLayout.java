/*
 * Two-tab panel for choosing custom background and text colours. The tabs switch which of two
 * ColorPickerViews is visible, and each picker reports its changes back to this layout. The layout
 * saves colour and saturation under config keys and forwards the colour to a ColorSelectListener.
 * Child views are looked up in onFinishInflate, so loadSavedColors and the click handling work
 * only after inflation, and setColorListener must be called before a picker changes.
 */
package cn.garnera.small.reader.reading.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;

/**
 * 自定义颜色调节Layout
 *
 */
public class SelfColorSetLayout extends LinearLayout implements View.OnClickListener,
        ColorChangeListener {
    private ColorPickerView bgColorPicker;
    private ColorPickerView textColorPicker;
    
    private Button textTab;
    private Button bgTab;
    private ColorSelectListener colorListener;
    
    public SelfColorSetLayout(Context context) {
        super(context);
    }
    
    public SelfColorSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SelfColorSetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Restores both pickers from saved values, defaulting to a white background and black text,
     * and resets the panel to the background tab.
     */
    public final void loadSavedColors() {
        int savedBgColor = SharedPrefs.getInt2("config",
                "bg_color_self_define", Color.WHITE);
        float savedBgSaturation = SharedPrefs.getFloat("config",
                "bg_saturation_self_define");
        int savedTextColor = SharedPrefs.getInt2("config",
                "text_color_self_define", Color.BLACK);
        float savedTextSaturation = SharedPrefs.getFloat("config",
                "text_saturation_self_define");
        bgColorPicker.setColor(savedBgColor, savedBgSaturation);
        textColorPicker.setColor(savedTextColor, savedTextSaturation);
        bgColorPicker.setVisibility(View.VISIBLE);
        textColorPicker.setVisibility(View.GONE);
        // The selected tab's label is red and the other is white, as in onClick.
        bgTab.setTextColor(Color.RED);
        textTab.setTextColor(Color.WHITE);
    }
    
    @Override
    public final void onColorChanged(ColorPickerView view, int color, float saturation) {
        // Pickers are told apart by identity; any picker other than the background one is treated
        // as the text picker.
        if (view == bgColorPicker) {
            colorListener.onBackgroundColorSelected(color);
            
            // The background colour is forwarded before saving and the text colour after; both
            // store colour and saturation under the keys loadSavedColors reads.
            SharedPrefs.putInt("config", "bg_color_self_define", color);
            SharedPrefs.putFloat("config", "bg_saturation_self_define", saturation);
        } else {
            SharedPrefs.putInt("config", "text_color_self_define", color);
            SharedPrefs.putFloat("config", "text_saturation_self_define", saturation);
            colorListener.onTextColorSelected(color);
        }
    }
    
    public final void setColorListener(ColorSelectListener colorListener) {
        this.colorListener = colorListener;
    }
    
    @Override
    public void onClick(View v) {
        if (v == bgTab) {
            bgColorPicker.setVisibility(View.VISIBLE);
            textColorPicker.setVisibility(View.GONE);
            bgTab.setTextColor(Color.RED);
            textTab.setTextColor(Color.WHITE);
        } else if (v == textTab) {
            bgColorPicker.setVisibility(View.GONE);
            textColorPicker.setVisibility(View.VISIBLE);
            bgTab.setTextColor(Color.WHITE);
            textTab.setTextColor(Color.RED);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgColorPicker = (ColorPickerView)findViewById(R.id.bg_color_picker);
        textColorPicker = (ColorPickerView)findViewById(R.id.text_color_picker);
        bgTab = (Button)findViewById(R.id.bg_color_set_tab);
        textTab = (Button)findViewById(R.id.text_color_set_tab);
        
        bgTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        
        // Both pickers report to this layout, and onColorChanged routes each change by picker.
        bgColorPicker.setOnColorChangeListener(this);
        textColorPicker.setOnColorChangeListener(this);
    }
}
