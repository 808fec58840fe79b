package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Popup handler that starts the camera or the album for the owner, with the owner's request codes.
 */
class PhotoMenuClickListener implements View.OnClickListener {
	final EditSaleitemsActivity owner;

	PhotoMenuClickListener(EditSaleitemsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.id_vf_ed_password1:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			owner.startActivityForResult(cameraIntent, EditSaleitemsActivity.CAMERA_SUCCESS);
			owner.getMenuWindow().dismiss();
			break;
		// 相册选择图片
		case R.id.id_vf_ed_password2:
			Intent albumIntent = new Intent(Intent.ACTION_PICK);
			albumIntent.setType("image/*");
			owner.startActivityForResult(albumIntent, EditSaleitemsActivity.PHOTO_SUCCESS);
			owner.getMenuWindow().dismiss();
			break;
		default:
			break;
		}
	}
}
