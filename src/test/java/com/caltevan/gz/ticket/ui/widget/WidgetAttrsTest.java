/*
 * Builds each custom widget from a Robolectric AttributeSet and checks that every attribute it is
 * given shows up on the right child view, found by id. The helpers put expected values in the form
 * the views report them: color() resolves a color resource to its ARGB int, dip() turns dp into
 * pixels with the app's own converter, and resOf() reads back which resource a drawable was loaded
 * from through its Robolectric shadow. Length limits are checked by setting over-long text and
 * reading back the cut value.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevan.gz.ticket.ui.widget.mark.Mark;
import com.caltevan.gz.ticket.ui.widget.mark.TagListView;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widgets read their styleables by index: each attribute a layout sets must land where the
 * widget means it to, which rests on the order the attrs are declared in.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetAttrsTest {

    /**
     * A fresh activity for each test supplies the context the widgets inflate their layouts and
     * resolve resources with.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AttributeSetBuilder attrs() {
        return Robolectric.buildAttributeSet();
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    private int dip(float dp) {
        return Dip.dip2px(activity, dp);
    }

    private static int resOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Casts the found child, so the id must name a TextView or one of its subclasses.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void addressText() {
        // Sizes are given two ways: the icon size as a bare number, which the widget is expected
        // to treat as dp, and the text size with an explicit dp unit.
        AddressText v = new AddressText(activity, attrs()
                .addAttribute(R.attr.addr0Icon, "@mipmap/start_station")
                .addAttribute(R.attr.addr1TextColor, "@color/warning")
                .addAttribute(R.attr.addr2Hint, "请选择上车点")
                .addAttribute(R.attr.addr3IconSize, "30")
                .addAttribute(R.attr.addr4Lines, "2")
                .addAttribute(R.attr.addr5TextSize, "20dp").build());
        ImageView icon = (ImageView) v.findViewById(R.id.widget_text_icon);
        TextView address = (TextView) v.findViewById(R.id.widget_text_address);
        assertEquals(R.mipmap.start_station, resOf(icon.getDrawable()));
        assertEquals(color(R.color.warning), address.getCurrentTextColor());
        assertEquals("请选择上车点", address.getHint().toString());
        assertEquals(dip(30), icon.getLayoutParams().width);
        assertEquals(2, address.getMaxLines());
        // getTextSize returns a float while dip() returns an int, hence the 1px tolerance; the
        // same holds for the other text-size checks.
        assertEquals(dip(20), address.getTextSize(), 1);
    }

    @Test
    public void choiceText() {
        ChoiceText v = new ChoiceText(activity, attrs()
                .addAttribute(R.attr.choice0TextSize, "18dp")
                .addAttribute(R.attr.choice1Content, "身份证")
                .addAttribute(R.attr.choice2ContentColor, "@color/blue")
                .addAttribute(R.attr.choice3NoticeIcon, "@mipmap/id_card")
                .addAttribute(R.attr.choice4RightIcon, "@mipmap/up")
                .addAttribute(R.attr.choice5Notice, "证件类型")
                .addAttribute(R.attr.choice6NoticeColor, "@color/text_gray").build());
        TextView notice = (TextView) v.findViewById(R.id.widget_text_notice);
        TextView click = (TextView) v.findViewById(R.id.widget_text_click);
        assertEquals(dip(18), notice.getTextSize(), 1);
        // The widget's own getText returns the choice1Content value shown in the clickable text.
        assertEquals("身份证", v.getText());
        assertEquals(color(R.color.blue), click.getCurrentTextColor());
        // Index 0 of getCompoundDrawables is the left drawable, where the notice icon is expected.
        assertEquals(R.mipmap.id_card, resOf(notice.getCompoundDrawables()[0]));
        assertEquals(R.mipmap.up, resOf(((ImageView) v.findViewById(R.id.widget_text_right_icon)).getDrawable()));
        assertEquals("证件类型", notice.getText().toString());
        assertEquals(color(R.color.text_gray), notice.getCurrentTextColor());
    }

    @Test
    public void clearEditTextAndInputText() {
        ClearEditText clear = new ClearEditText(activity, attrs().addAttribute(R.attr.clear0Limit, "5").build());
        // Seven characters against a limit of 5: only the first five are kept.
        clear.setText("1234567");
        assertEquals("12345", clear.getText().toString());

        // edit3InputType takes the raw integer of an InputType constant; 2 is TYPE_CLASS_NUMBER,
        // as asserted below.
        InputText input = new InputText(activity, attrs()
                .addAttribute(R.attr.edit0Hint, "请输入姓名")
                .addAttribute(R.attr.edit1Limit, "4")
                .addAttribute(R.attr.edit2Title, "姓名")
                .addAttribute(R.attr.edit3InputType, "2").build());
        TextView field = (TextView) input.findViewById(R.id.input_hint);
        assertEquals("请输入姓名", field.getHint().toString());
        assertEquals("姓名", text(input, R.id.input_title));
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        // With edit1Limit at 4, the six-digit input is cut to its first four characters when read
        // back through the widget.
        input.setText("123456");
        assertEquals("1234", input.getText());
    }

    @Test
    public void evaluateEditAndEvaluateView() {
        // One attribute set feeds both evaluate widgets, so the checks show that both read the
        // eval attributes the same way.
        AttributeSet set = attrs()
                .addAttribute(R.attr.eval0TagBackground, "@drawable/shape_tag_checked")
                .addAttribute(R.attr.eval1Name, "司机服务")
                .addAttribute(R.attr.eval2TagTextColor, "@color/blue").build();
        List<Mark> marks = new ArrayList<>();
        marks.add(new Mark());
        marks.get(0).setTitle("准时");

        EvaluateEdit edit = new EvaluateEdit(activity, set);
        // Marks are set after construction, so the tag background and color from the attributes
        // must be kept and applied to tags built later; the single mark becomes child 0 of the
        // TagListView.
        edit.setMarks(marks);
        assertEquals("司机服务", edit.getName());
        TextView tag = (TextView) ((TagListView) edit.findViewById(R.id.evaluate_edit_mark)).getChildAt(0);
        assertEquals(R.drawable.shape_tag_checked, resOf(tag.getBackground()));
        assertEquals(color(R.color.blue), tag.getCurrentTextColor());

        EvaluateView view = new EvaluateView(activity, set);
        view.setMarks(marks);
        assertEquals("司机服务", text(view, R.id.evaluate_view_name));
        tag = (TextView) ((TagListView) view.findViewById(R.id.evaluate_view_mark)).getChildAt(0);
        assertEquals(R.drawable.shape_tag_checked, resOf(tag.getBackground()));
        assertEquals(color(R.color.blue), tag.getCurrentTextColor());
    }

    @Test
    public void imageTextAndOrderImageText() {
        // ImageText reads the same img attributes as OrderImageText, but only the icon and title
        // are checked here.
        ImageText image = new ImageText(activity, attrs()
                .addAttribute(R.attr.img03Icon, "@mipmap/ic_phone")
                .addAttribute(R.attr.img08Title, "客服电话").build());
        assertEquals(R.mipmap.ic_phone, resOf(((ImageView) image.findViewById(R.id.image_text_icon)).getDrawable()));
        assertEquals("客服电话", text(image, R.id.image_text_title));

        // Paddings and icon size are bare numbers compared as dp, while the title size carries its
        // unit.
        OrderImageText order = new OrderImageText(activity, attrs()
                .addAttribute(R.attr.img01Hint, "请选择时间")
                .addAttribute(R.attr.img02HintColor, "@color/text_gray")
                .addAttribute(R.attr.img03Icon, "@mipmap/ic_time")
                .addAttribute(R.attr.img05IconSize, "30")
                .addAttribute(R.attr.img06PaddingBottom, "7")
                .addAttribute(R.attr.img07PaddingTop, "9")
                .addAttribute(R.attr.img08Title, "出发时间")
                .addAttribute(R.attr.img09TitleSize, "18dp").build());
        ImageView icon = (ImageView) order.findViewById(R.id.order_image_text_icon);
        TextView title = (TextView) order.findViewById(R.id.order_image_text_title);
        View layout = order.findViewById(R.id.layout_order_image_text);
        assertEquals("请选择时间", title.getHint().toString());
        // The hint color is read from the default of the hint color state list, not from the
        // current text color.
        assertEquals(color(R.color.text_gray), title.getHintTextColors().getDefaultColor());
        assertEquals(R.mipmap.ic_time, resOf(icon.getDrawable()));
        assertEquals(dip(30), icon.getLayoutParams().width);
        assertEquals(dip(7), layout.getPaddingBottom());
        assertEquals(dip(9), layout.getPaddingTop());
        assertEquals("出发时间", title.getText().toString());
        assertEquals(dip(18), title.getTextSize(), 1);

        // 10 sizes the icon; 0 set to 0 turns that sizing off.
        OrderImageText sized = new OrderImageText(activity, attrs()
                .addAttribute(R.attr.img10SizeHW, "40").build());
        assertEquals(dip(40), sized.findViewById(R.id.order_image_text_icon).getLayoutParams().width);
        OrderImageText gated = new OrderImageText(activity, attrs()
                .addAttribute(R.attr.img00SizeWH, "0")
                .addAttribute(R.attr.img10SizeHW, "40").build());
        // Only checks that the width differs from 40dp; what the icon ends up sized to is left
        // open.
        assertNotEquals(dip(40), gated.findViewById(R.id.order_image_text_icon).getLayoutParams().width);
    }

    @Test
    public void inputPhoneEdit() {
        // phone3InputType 3 is TYPE_CLASS_PHONE; phone0MaxLength 11 is checked by setting a
        // 13-digit string and reading back its first 11 digits.
        InputPhoneEdit v = new InputPhoneEdit(activity, attrs()
                .addAttribute(R.attr.phone0MaxLength, "11")
                .addAttribute(R.attr.phone1Hint, "请输入手机号")
                .addAttribute(R.attr.phone2Icon, "@mipmap/ic_phone")
                .addAttribute(R.attr.phone3InputType, "3").build());
        TextView field = (TextView) v.findViewById(R.id.input_phone_number);
        assertEquals("请输入手机号", field.getHint().toString());
        assertEquals(R.mipmap.ic_phone, resOf(((ImageView) v.findViewById(R.id.input_icon)).getDrawable()));
        assertEquals(InputType.TYPE_CLASS_PHONE, field.getInputType());
        v.setText("1380013800099");
        assertEquals("13800138000", v.getText());
    }

    @Test
    public void payInfo() {
        // Three text and color pairs, each asserted on its own TextView, so an attribute read at
        // the wrong index shows up as the wrong text or color.
        PayInfo v = new PayInfo(activity, attrs()
                .addAttribute(R.attr.pay0Name, "车票")
                .addAttribute(R.attr.pay1NameColor, "@color/blue")
                .addAttribute(R.attr.pay2Number, "x2")
                .addAttribute(R.attr.pay3NumberColor, "@color/text_gray")
                .addAttribute(R.attr.pay4Price, "¥50")
                .addAttribute(R.attr.pay5PriceColor, "@color/title").build());
        TextView name = (TextView) v.findViewById(R.id.pay_info_name);
        TextView number = (TextView) v.findViewById(R.id.pay_info_number);
        TextView price = (TextView) v.findViewById(R.id.pay_info_price);
        assertEquals("车票", name.getText().toString());
        assertEquals(color(R.color.blue), name.getCurrentTextColor());
        assertEquals("x2", number.getText().toString());
        assertEquals(color(R.color.text_gray), number.getCurrentTextColor());
        assertEquals("¥50", price.getText().toString());
        assertEquals(color(R.color.title), price.getCurrentTextColor());
    }
}
