/*
 * Binds message records into rows of a RecyclerView, where each record is a raw Map read by the
 * keys content, type, isRead, id, eventId and createTime. onBindViewHolder picks each row's glyph
 * and colour from the type code (for type WW, also from phrases in the content) and installs a
 * click listener on the row. Every listener first calls setMessageRead, which reports the message
 * read to the server and updates the row once the server confirms. Problem rows then open
 * ProblemDetailCommentActivity through toProblemActivity, with ids parsed from eventId.
 */
package com.nornelin.safety.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.TMessageEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.RelativeDateFormatUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.activity.common.CommonConstant;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.safety.R;
import com.nornelin.safety.service.CommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息展示项Adapter
 */

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: setMessageRead writes isRead back into these maps, so the
     * owner of the list sees the change, and setList replaces the reference wholesale.
     */
    private List<Map> list;
    /**
     * Used both for resource lookups during binding and as the starting point of the detail screen
     * intent in toProblemActivity.
     */
    private Context context;

    public MessageAdapter(List<Map> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the layout params come from
        // the RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Keeps the holder eligible for pooling; together with getItemViewType below, a pooled
        // holder only comes back to its own position.
        holder.setIsRecyclable(true);
        final Map map = list.get(position);
        // String.valueOf turns a missing key into the text "null" rather than an empty string, so
        // every value read here is non-null. isRead and msgId are captured final for the click
        // listeners, which keep these bind-time values until the row is bound again.
        final String content = String.valueOf(map.get("content"));
        String type = String.valueOf(map.get("type"));
        final String isRead = String.valueOf(map.get("isRead"));
        final String msgId = String.valueOf(map.get("id"));

        holder.contentText.setText(content);

        // Exact codes are compared before the startsWith checks further down, so "PC" lands in its
        // own branch while an unlisted code such as "PX" falls through to the red problem icon.
        if (type.equals("WW")) {
            // The warning phrases are tested in the order blue, red, orange, yellow, so content
            // naming both the blue and the red phrase gets the blue colour; content naming none
            // gets grey.
            if (content.indexOf("蓝色预警") != -1) {
                holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageBlue));
            } else if (content.indexOf("红色预警") != -1) {
                holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageRed));
            } else if (content.indexOf("橙色预警") != -1) {
                holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageOrange));
            } else if (content.indexOf("黄色预警") != -1) {
                holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageYellow));
            } else {
                holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageGrey));
            }
            // Sets the glyph from the first WEATHER_MAP key found in the content, in the map's own
            // iteration order, and the break stops at that first hit; if no key occurs, this
            // branch sets no glyph.
            for (Map.Entry<String, Integer> entry : CommonConstant.WEATHER_MAP.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                if (content.indexOf(key) != -1) {
                    setWeatherIconView(value, holder.typeIcon);
                    break;
                }
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);

                }
            });
        } else if (type.equals("PN")) {
            // These three problem codes share glyph and click behaviour and differ only in colour:
            // PN blue, PS orange, PR green.
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_message_problem));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageBlue));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    toProblemActivity(String.valueOf(map.get("eventId")), null, null);
                }
            });

        } else if (type.equals("PS")) {
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_message_problem));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageOrange));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    toProblemActivity(String.valueOf(map.get("eventId")), null, null);

                }
            });

        } else if (type.equals("PR")) {
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_message_problem));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageGreen));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    toProblemActivity(String.valueOf(map.get("eventId")), null, null);

                }
            });

        } else if (type.equals("PC")) {
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_my_comment));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorIcOrange));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    // eventId packs the problem id and optionally a comment id separated by a
                    // comma: "12,34" opens problem 12 at comment 34, while "12" becomes {"12",
                    // null} so toProblemActivity adds no comment extra.
                    String ids = String.valueOf(map.get("eventId"));
                    String[] idArray;
                    if (ids.contains(",")) {
                        idArray = ids.split(",");
                    } else {
                        idArray = new String[]{ids, null};
                    }
                    toProblemActivity(idArray[0], idArray[1], null);

                }
            });

        } else if (type.equals("PCR")) {
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_my_comment));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorIcBlue));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    // Same packing with a reply id as well: "12,34,56" yields problem 12, comment
                    // 34, reply 56; without a comma the array is padded to {"12", null, null} so
                    // only the problem extra is set.
                    String ids = String.valueOf(map.get("eventId"));
                    String[] idArray;
                    if (ids.contains(",")) {
                        idArray = ids.split(",");
                    } else {
                        idArray = new String[]{ids, null, null};
                    }
                    toProblemActivity(idArray[0], idArray[1], idArray[2]);

                }
            });

        } else if (type.equals("BC")) {
            // Bulletin comment rows reuse the comment glyph, orange for BC and blue for BCR,
            // matching PC and PCR.
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_my_comment));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorIcOrange));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    String ids = String.valueOf(map.get("eventId"));
                    String[] idArray;
                    if (ids.contains(",")) {
                        idArray = ids.split(",");
                    } else {
                        idArray = new String[]{ids, null};
                    }
                    toBulletinActivity(idArray[0], idArray[1], null);

                }
            });

        } else if (type.equals("BCR")) {
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_my_comment));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorIcBlue));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    String ids = String.valueOf(map.get("eventId"));
                    String[] idArray;
                    if (ids.contains(",")) {
                        idArray = ids.split(",");
                    } else {
                        idArray = new String[]{ids, null, null};
                    }
                    toBulletinActivity(idArray[0], idArray[1], idArray[2]);
                }
            });
        } else if (type.startsWith("P")) {
            // Catch-all for any other code starting with P, reached only after the exact P codes
            // above fail; it opens the problem screen with just the eventId.
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_message_problem));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageRed));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                    toProblemActivity(String.valueOf(map.get("eventId")), null, null);

                }
            });


        } else if (type.startsWith("T")) {
            // Codes starting with T get the access glyph in yellow and, on click, only mark the
            // message read.
            holder.typeIcon.setText(context.getResources().getString(R.string.ic_message_access));
            holder.typeIcon.setTextColor(context.getResources().getColor(R.color.colorMessageYellow));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);
                }
            });
        } else {
            // Any other code, including a missing type read as "null", sets no glyph or colour and
            // only marks the message read.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessageRead(msgId, holder.isUnRead, isRead);

                }
            });
        }

        // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss before RelativeDateFormatUtils
        // formats it; the empty check catches an empty value only, since a missing key arrives as
        // "null".
        String createTime = String.valueOf(map.get("createTime"));
        if (!StringUtils.isEmpty(createTime)) {
            holder.dateText.setText(RelativeDateFormatUtils.format(DateUtils.formatStringToDate(createTime, "yyyy-MM-dd HH:mm:ss")));
        } else {
            holder.dateText.setText("");
        }

        // The dot shows only for the exact text "0"; any other value, including a missing key read
        // as "null", hides it.
        if ("0".equals(isRead)) {
            holder.isUnRead.setVisibility(View.VISIBLE);
        } else {
            holder.isUnRead.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView pools holders
        // per position and a holder is only rebound to the row it was created for.
        return position;
    }

    public void setList(List<Map> list) {
        // Only swaps the reference; nothing here notifies the RecyclerView, so the caller must
        // trigger the redraw after replacing the list.
        this.list = list;
    }

    /**
     * Caches the row views from recycle_message_item: layout is the clickable wrapper whose
     * listener is replaced on every bind, and isUnRead is the unread dot that setMessageRead
     * hides.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        IconView typeIcon;
        TextView contentText;
        TextView dateText;
        LinearLayout layout;
        LinearLayout isUnRead;

        public ViewHolder(View view) {
            super(view);
            typeIcon = view.findViewById(R.id.type_icon);
            contentText = view.findViewById(R.id.content_text);
            dateText = view.findViewById(R.id.date_text);
            layout = view.findViewById(R.id.wrap_layout);
            isUnRead = view.findViewById(R.id.isUnRead);
        }
    }

    /**
     * problem_id is always put; comment_id and reply_id are added only when non-empty, so the
     * nulls padded in by the callers leave those extras out.
     */
    private void toProblemActivity(String problemId, String commentId, String replyId) {
        Intent intent = new Intent(context, ProblemDetailCommentActivity.class);

        intent.putExtra("problem_id", problemId);
        if (!StringUtils.isEmpty(commentId)) {
            intent.putExtra("comment_id", commentId);
        }
        if (!StringUtils.isEmpty(replyId)) {
            intent.putExtra("reply_id", replyId);
        }
        context.startActivity(intent);
    }

    private void toBulletinActivity(String bulletinId, String commentId, String replyId) {
        if (!StringUtils.isEmpty(bulletinId)) {

        }
    }

    /**
     * Sends the read request only for a non-empty id whose captured state is "0" and whose unread
     * dot still shows. The unread dot
     * is hidden and the "messageDotToGone" event posted only when the server replies with code
     * "0". On failure nothing changes and the dot stays.
     */
    private void setMessageRead(final String msgIdString, final LinearLayout readIcon, String isRead) {
        // The visibility test is what stops repeat requests: after success the dot is gone, but
        // this listener's captured isRead is still "0" until the row is rebound.
        if (!StringUtils.isEmpty(msgIdString) && "0".equals(isRead)
                && readIcon.getVisibility() == View.VISIBLE) {
            List<String> ids = new ArrayList<>();
            ids.add(msgIdString);
            // The entity carries a one-element id list, so each click reports a single message.
            TMessageEntity msgEntity = new TMessageEntity();
            msgEntity.setIds(ids);
            RetrofitUtil.commonRequest(context, CommonService.class, "messageReadOne", new CallBack() {
                @Override
                public void onSuccess(Object entity) {
                    // The response is cast to a Map and its code is compared as its String.valueOf
                    // text against "0".
                    Map dataMap = (Map) entity;
                    String code = String.valueOf(dataMap.get("code"));
                    if (code.equals("0")) {
                        readIcon.setVisibility(View.GONE);
                        // Updates every entry with the same id, not only the clicked one, so
                        // duplicates also lose their dot when next bound.
                        for (Map item : list) {
                            if (msgIdString.equals(String.valueOf(item.get("id")))) {
                                item.put("isRead", "1");
                            }
                        }
                        RxBus.getInstance().post("messageDotToGone", "");
                    }
                }

                @Override
                public void onFailure(Object entity, Throwable t) {

                }
            }, msgEntity);
        }
    }

    private void setWeatherIconView(Integer weatherType, IconView iconWeather) {
        // Unboxes the map value; codes 2 to 13 each pick a specific weather glyph, and any other
        // number, for example 1 or 14, falls to the cloud glyph in default.
        switch (weatherType) {
            case 2:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_hot));
                break;
            case 3:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_cold));
                break;
            case 4:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_wind));
                break;
            case 5:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_rain));
                break;
            case 6:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_snow));
                break;
            case 7:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_lighting));
                break;
            case 8:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_hail));
                break;
            case 9:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_freeze));
                break;
            case 10:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_fog));
                break;
            case 11:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_sand));
                break;
            case 12:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_tornado));
                break;
            case 13:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_fire));
                break;
            default:
                iconWeather.setText(context.getResources().getString(R.string.ic_message_weather_cloud));
                break;
        }
    }
}
