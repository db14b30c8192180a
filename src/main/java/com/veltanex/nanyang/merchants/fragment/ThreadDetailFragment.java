/*
 * Displays one forum post: a header above the comment list shows the author line or product
 * fields, the post text and the reply count, and the list adapter gets the post's pictures.
 * onCreateView picks the header layout from the KEY_POST_TYPE argument, and type "2" gets the
 * product layout with extra fields. bindClickEvent reads KEY_POST_ID, wires the reply-count and
 * comment buttons, then sends the BBS_POSTDETAIL request. A successful reply goes to refershView,
 * which fills the inflated header and installs a new ThreadDetailsAdapter, and a RESULT_OK from
 * the comment screen triggers a reload without a spinner.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.ThdRepliesActivity;
import com.veltanex.nanyang.merchants.adapter.ThreadDetailsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.TheadDetailsEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class ThreadDetailFragment extends BaseHttpFragment
{
    private static final String TAG = "ThreadDetailFragment";

    // 帖子类型
    public static final String KEY_POST_TYPE = "post_type";

    // 帖子id
    public static final String KEY_POST_ID = "post_id";

    // 帖子名称
    public static final String KEY_POST_NAME = "post_name";

    private ListView listView;

    private TextView name;

    // 回复
    private TextView number;

    // 帖子内容
    private TextView content;

    // 帖子id
    private long postId;

    // 评论请求码
    private int REQ_COMMENTS;

    // 帖子类型
    private String postType;

    // 货品名称
    private TextView mName;

    // 价格
    private TextView mPrice;

    // 类型
    private TextView mType;
    
    private TextView mJY;
    
    private TextView mYJ;
    
    private TextView mYZ;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_thread_details, null );
        listView = (ListView)view.findViewById( R.id.lv_comment );
        // The arguments must carry KEY_POST_TYPE; a missing value fails at the equals call below.
        postType = getArguments().getString( KEY_POST_TYPE );
        View headerView;
        // When the fragment is not attached, no header is inflated and the header TextViews stay
        // null.
        if(getActivity() != null && isAdded())
        {
            // Type "2" uses the layout with six extra product fields; any other type uses the
            // plain layout.
            if( postType.equals( "2" ) )
            {
                headerView = LinearLayout.inflate( this.getActivity(), R.layout.view_head_post_details1, null );
                name = (TextView)headerView.findViewById( R.id.tv_post_details_name );
                number = (TextView)headerView.findViewById( R.id.tv_post_details_number );
                content = (TextView)headerView.findViewById( R.id.tv_post_details_content );
                mName = (TextView)headerView.findViewById( R.id.post_details_name );
                mPrice = (TextView)headerView.findViewById( R.id.post_details_price );
                mType = (TextView)headerView.findViewById( R.id.post_details_type );
                mJY = (TextView)headerView.findViewById( R.id.post_details_jy );
                mYJ = (TextView)headerView.findViewById( R.id.post_details_yj );
                mYZ = (TextView)headerView.findViewById( R.id.post_details_yz );
                // The header is added here, before refershView calls setAdapter.
                listView.addHeaderView( headerView );
            }
            else if(getActivity() != null)
            {
                headerView = LinearLayout.inflate( this.getActivity(), R.layout.view_head_post_details, null );
                name = (TextView)headerView.findViewById( R.id.tv_post_details_name );
                number = (TextView)headerView.findViewById( R.id.tv_post_details_number );
                content = (TextView)headerView.findViewById( R.id.tv_post_details_content );
                listView.addHeaderView( headerView );
            }
        }
        return view;
    }

    @Override
    protected void bindClickEvent()
    {
        Bundle arguments = getArguments();
        super.bindClickEvent();
        // postId is set before the request at the end of this method, because requestNetwork sends
        // it as a parameter.
        postId = arguments.getLong( KEY_POST_ID );
        // Tapping the reply count opens the replies screen for this post.
        number.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                if( getActivity() == null || !isAdded() )
                {
                    return;
                }

                Intent intent = new Intent( getActivity(), ThdRepliesActivity.class );
                intent.putExtra( KEY_POST_ID, postId );
                UiUtils.startActivity( getActivity(), intent );
            }
        } );

        // 回复
        getView().findViewById( R.id.tv_post_details_comments ).setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                if( getActivity() == null || !isAdded() )
                {
                    return;
                }

                // Stops here when moveToLoginActivity returns true.
                if( UiUtils.moveToLoginActivity( getActivity() ) )
                {
                    return;
                }
                Intent intent = new Intent( getActivity(), GeneralSubActivity.class );
                intent.putExtra( "key_class", WrtieReplyFragment.class.getName() );
                intent.putExtra( "key_title", getString( R.string.str_post_comment ) );
                intent.putExtra( KEY_POST_ID, postId );
                // Started for a result so onActivityResult can reload the post after a comment is
                // written.
                startActivityForResult( intent, REQ_COMMENTS );
            }
        } );
        requestNetwork( true );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Reloads without a spinner, and only on an OK return from the comment screen.
        if( requestCode == REQ_COMMENTS && resultCode == android.app.Activity.RESULT_OK )
        {
            requestNetwork( false );
        }
    }

    private void requestNetwork( boolean isProgress )
    {
        Map<String, String> requestParams = new HashMap<String, String>();
        // postId is sent as a decimal string.
        requestParams.put( "postId", String.valueOf( postId ) );
        requestHttpPost( Protocol.ProtocolType.BBS_POSTDETAIL, requestParams, TheadDetailsEntity.class );
        setProgressShown( isProgress );
    }

    @Override
    protected void onHttpSuccess( Protocol.ProtocolType urlType, Object responseObj )
    {
        super.onHttpSuccess( urlType, responseObj );
        TheadDetailsEntity entity = (TheadDetailsEntity)responseObj;
        // A reply without success == 1 leaves the screen unchanged.
        if( entity.success == 1 )
        {
            refershView( entity );
        }
        else
        {
            String msg = entity.message;
            if( TextUtils.isEmpty( msg ) )
            {
                msg = getString( R.string.common_network_error );
            }
        }
    }

    private void refershView( TheadDetailsEntity entity )
    {
        // Responses that arrive after detachment are dropped.
        if( getActivity() == null )
        {
            return;
        }
        if( postType.equals( "2" ) )
        {
            // For type "2" the author line is blanked and the product fields take its place.
            this.name.setText( "" );
            mName.setText( getString( R.string.post_detail_name ) + getArguments().getString( KEY_POST_NAME ) );
            // The price line is the label, then hePrice, then tiaoPrice filled into the
            // post_detail_prize format.
            mPrice.setText( getString( R.string.post_detail_price ) + entity.result.hePrice
                + String.format( getString( R.string.post_detail_prize ), entity.result.tiaoPrice ) );
            mType.setText( getString( R.string.post_detail_type ) + entity.result.smokeType );
            mJY.setText( getString( R.string.post_detail_jy ) + entity.result.tarContent );
            mYJ.setText( getString( R.string.post_detail_yj ) + entity.result.nicotineContent );
            mYZ.setText( getString( R.string.post_detail_yz ) + entity.result.cigaretteLength );
        }
        else if( postType.equals( "1" ) )
        {
            // Type "1" shows the nickname, three spaces and the creation time from
            // DateUtils.formatDynamicDate; other types leave the name unchanged.
            this.name.setText( entity.result.nickName + "   " + DateUtils.formatDynamicDate( this.getActivity(), entity.result.createTime) );
        }
        // The reply count follows the thread_reply label and is coloured btn_blue through
        // UiUtils.textSpan.
        String reply = getActivity().getString( R.string.thread_reply ) + entity.result.replyNum;
        UiUtils.textSpan( number, reply, getResources().getColor( R.color.btn_blue ) );
        content.setText( entity.result.content );

        // A new adapter replaces the old one on every successful load.
        ThreadDetailsAdapter adapter = new ThreadDetailsAdapter( getActivity(), entity.result.postPics );
        listView.setAdapter( adapter );
    }
}
