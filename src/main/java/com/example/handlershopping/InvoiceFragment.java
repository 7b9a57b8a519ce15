/*
 * Collects invoice details (title type, title and content) and hands them to
 * ShoppingListSecondActivity through its static fields, then removes itself. The radio group
 * switches the type between "0" and "1", the title field is prefilled from the "pomName" argument,
 * and the next button accepts only when both text fields are non-empty, otherwise it shows a toast
 * and stays open.
 */
package com.example.handlershopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class InvoiceFragment extends Fragment {
	
	/**
	 * The listener only fires on a change, so if the group is never touched this default is what
	 * gets submitted.
	 */
	private String pomInvoiceType = "0";        //开票抬头 个人 0 公司 1
	private String pomInvoiceName = null;       //开票抬头
	private String pomInvoiceMessage = null;    //开票内容
	
	private ImageView invoiceTitleBtn = null;
	private RadioGroup invoiceGroup = null;
	private RadioButton personalInvoice = null;
	private RadioButton companyInvoice = null;
	private EditText invoiceNameText = null;
	private EditText invoiceMessageText = null;
	private Button invoiceNextBtn = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.invoice_layout, null);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Arguments must be supplied; "pomName" only prefills the title field and can be edited
		// before submitting.
		pomInvoiceName = bundle.getString("pomName");
		
		invoiceTitleBtn = (ImageView)getActivity().findViewById(R.id.invoice_titleBtn);
		invoiceGroup = (RadioGroup)getActivity().findViewById(R.id.invoice_group);
		personalInvoice = (RadioButton)getActivity().findViewById(R.id.personal_invoice);
		companyInvoice = (RadioButton)getActivity().findViewById(R.id.company_invoice);
		invoiceNameText = (EditText)getActivity().findViewById(R.id.invoice_NameText);
		invoiceNameText.setText(pomInvoiceName);
		invoiceMessageText = (EditText)getActivity().findViewById(R.id.invoice_MessageText);
		invoiceNextBtn = (Button)getActivity().findViewById(R.id.invoice_NextBtn);
		
		invoiceTitleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing here copies nothing, so values previously stored in
				// ShoppingListSecondActivity stay as they were.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.remove(InvoiceFragment.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commitAllowingStateLoss();
			}
		});
		
		invoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.personal_invoice:
					pomInvoiceType = "0";
					break;
				case R.id.company_invoice:
					pomInvoiceType = "1";
					break;
				}
			}
		});
		
		invoiceNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pomInvoiceName = invoiceNameText.getText().toString();
				pomInvoiceMessage = invoiceMessageText.getText().toString();
				
				// getText().toString() gives the current text, so the real test is emptiness; text
				// made only of spaces passes.
				if (pomInvoiceName == null || pomInvoiceName.equals("")) {
					Toast.makeText(getActivity(), R.string.defect_message_check, 1000).show();
				} else if (pomInvoiceMessage == null || pomInvoiceMessage.equals("")) {
					Toast.makeText(getActivity(), R.string.defect_message_check, 1000).show();
				} else {
					// ShoppingListSecondActivity's static fields and acceptInvoiceText must
					// already be set up, since the title is shown there straight away.
					ShoppingListSecondActivity.pomInvoicetype = pomInvoiceType;
					ShoppingListSecondActivity.pomInvoicetitle = pomInvoiceName;
					ShoppingListSecondActivity.pomInvoicecontent = pomInvoiceMessage;
					ShoppingListSecondActivity.acceptInvoiceText.setText(pomInvoiceName);
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.remove(InvoiceFragment.this);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
					ft.commitAllowingStateLoss();
				}
			}
		});
	}
}
