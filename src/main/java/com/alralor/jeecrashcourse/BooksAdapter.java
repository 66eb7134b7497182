/*
 * Shows a list of BooksList entries as rows with a title and a cover image decoded from the app's
 * assets, falling back to a fixed drawable when decoding fails. Row taps are forwarded by adapter
 * position to the listener set through setOnItemClickListener. With no listener set, taps do
 * nothing.
 */
package com.alralor.jeecrashcourse;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.BooksViewHolder> {


    public static final String TAG ="MyTag" ;
    List<BooksList> booksLists;
    Context mCtx;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public BooksAdapter(Context mCtx, List<BooksList> booksLists) {
        this.mCtx = mCtx;
        this.booksLists = booksLists;
    }

    @Override
    public BooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.books_recycler_layout, parent, false);
        return new BooksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BooksViewHolder holder, int position) {
        BooksList list = booksLists.get(position);
        holder.textView.setText(list.getTitle());
        // The asset is opened and decoded on every bind, on the calling thread, with no caching
        // between binds.
        var bitmap = getBitmapFromAssets(booksLists.get(position).getImage());

        // A null bitmap comes from a missing asset (IOException) or from data BitmapFactory cannot
        // decode; both cases show the app icon drawable.
        if(bitmap != null) holder.imageView.setImageBitmap(bitmap);
        else holder.imageView.setImageDrawable(mCtx.getDrawable(R.drawable.app_icon_robert));
    }

    /**
     * Returns the decoded bitmap for an asset path relative to the assets root, or null when the
     * file cannot be opened; the stream is closed after a successful decode.
     */
    public Bitmap getBitmapFromAssets(String fileName){
        AssetManager assetManager = mCtx.getAssets();

        try {
            var stream = assetManager.open(fileName);
            var bitmapRet = BitmapFactory.decodeStream(stream);
            stream.close();

            return bitmapRet;
        }catch (IOException e){
            e.printStackTrace();
            Log.d(TAG, "getBitmapFromAssets: " + e.getMessage());
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return booksLists.size();
    }

    class BooksViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        ImageView imageView;

        public BooksViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.book_image);
            textView= itemView.findViewById(R.id.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION is skipped because a holder can still receive a click while
                        // its item is being removed or the data set is changing.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
